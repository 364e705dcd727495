/*
 * Shows a filterable list of saved wrong-question notes, lets the user select some of them and
 * turn the selection into a paper, and opens the camera to add new notes. The view model loads the
 * notes and pushes each new list through an observed live value into the adapter. The level and
 * subject fields hold the current filter and go into every reload and filter call, so returning to
 * the screen keeps the chosen filter. The adapter owns the selection state and reports changes
 * back through the listener callbacks. setSelectMode switches the header, the bottom bar and the
 * host's tabs between browsing and selecting.
 */
package com.smart.scan.homepage.wrongnotes.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import app.permission.listener.MultiPermissionListener
import com.lib.base.ui.fragment.BaseFragment
import com.lib.base.util.ktx.bindView
import com.lib.service.data.WlbEvent
import com.smart.scan.MainActivity
import com.smart.scan.R
import com.smart.scan.camera.ScanCameraBaseActivity
import com.smart.scan.dao.NorleMexBean
import com.smart.scan.homepage.wrongnotes.vm.WrongNotesViewModel
import com.smart.scan.permission.PermissionUtil
import java.util.Locale
import toast.ToastHelper
import util.ClickGuard
import util.DisplayUtils
import service.ServiceLocator
import ui.loading.LoadingDialog
import popup.FilterPopupHelper

class WrongNotesFragment : BaseFragment(), WrongNotesAdapter.Listener, View.OnClickListener {
    lateinit var mViewModel: WrongNotesViewModel
    lateinit var mAdapter: WrongNotesAdapter

    private val recyclerView by bindView<RecyclerView>(R.id.rv_list)
    private val generatePaperButton by bindView<TextView>(R.id.tv_generate_paper)
    private val exitSelectButton by bindView<TextView>(R.id.tv_exit_select)
    private val selectAllButton by bindView<TextView>(R.id.tv_select_all)
    private val selectAllIcon by bindView<ImageView>(R.id.iv_select_all)
    private val placeholder by bindView<ViewGroup>(R.id.fl_placeholder)
    private val bottomOperator by bindView<ViewGroup>(R.id.fl_bottom_operator)
    private val confirmGenerateButton by bindView<TextView>(R.id.tv_confirm_generate)
    private val levelFilterLayout by bindView<View>(R.id.ll_level_filter)
    private val levelFilterText by bindView<TextView>(R.id.tv_level_filter_text)
    private val levelFilterArrow by bindView<ImageView>(R.id.iv_level_filter_arrow)
    private val subjectFilterLayout by bindView<View>(R.id.ll_subject_filter)
    private val subjectFilterText by bindView<TextView>(R.id.tv_subject_filter_text)
    private val subjectFilterArrow by bindView<ImageView>(R.id.iv_subject_filter_arrow)
    private val emptyContainer by bindView<ViewGroup>(R.id.vg_empty_container)
    private val addIcon by bindView<ImageView>(R.id.iv_add)

    /**
     * Level value from the last picked popup item; it is sent together with subject on every
     * reload and filter call.
     */
    var level = 0
    private val filterPopupHelper = FilterPopupHelper()
    var subject = ""

    override fun getLayoutRes() = R.layout.fragment_wrong_notes

    /**
     * The adapter is built only while the fragment is attached to an activity. The empty layout is
     * padded 120dp from its top.
     */
    override fun initViews() {
        val activity = lifecycleActivity
        if (activity != null) {
            recyclerView?.layoutManager = LinearLayoutManager(context)
            mAdapter = WrongNotesAdapter(activity)
            mAdapter.setListener(this)
            mAdapter.setEmptyView(R.layout.layout_empty, emptyContainer)
            mAdapter.emptyView.setPadding(0, DisplayUtils.dpToPx(120f), 0, 0)
            recyclerView?.adapter = mAdapter
        }

        generatePaperButton?.setOnClickListener(this)
        exitSelectButton?.setOnClickListener(this)
        selectAllButton?.setOnClickListener(this)
        selectAllIcon?.setOnClickListener(this)
        confirmGenerateButton?.setOnClickListener(this)
        levelFilterLayout?.setOnClickListener(this)
        subjectFilterLayout?.setOnClickListener(this)
        addIcon?.setOnClickListener(this)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The notes are loaded once at creation. The observer is bound to the fragment's lifecycle
        // and replaces the adapter's whole list on each update, so it relies on initViews having
        // already assigned mAdapter.
        mViewModel = ViewModelProvider.AndroidViewModelFactory
            .getInstance(AppContextHolder.getAppContext())
            .create(WrongNotesViewModel::class.java)
        mViewModel.load()
        mViewModel.wrongNotes().observe(this) { list ->
            mAdapter.setNewData(list)
        }
    }

    /**
     * Reloads with the current level and subject on every resume, so changes made while the screen
     * was away show up without losing the chosen filter.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.reload(level, subject)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.ll_level_filter -> showLevelFilter()

            R.id.ll_subject_filter -> showSubjectFilter()

            R.id.iv_add -> startScan()

            R.id.tv_generate_paper -> {
                setSelectMode(selectMode = true)
                // Entering select mode from this button also logs a click event for the
                // wrong-notes page.
                ServiceLocator.getInstance().sendEvent(
                    WlbEvent.Builder("click").setElement("reset").setPage("wrongnotes").build()
                )
            }

            R.id.tv_exit_select -> setSelectMode(selectMode = false)

            // This is a toggle: when every item is already selected it clears the selection,
            // otherwise it selects all items.
            R.id.tv_select_all, R.id.iv_select_all -> {
                mAdapter.selectAll(!mAdapter.isAllSelected())
            }

            R.id.tv_confirm_generate -> {
                // Drops a tap that follows the previous one too quickly, so one press cannot start
                // paper generation twice.
                if (ClickGuard.isFastClick()) return
                generatePaper()
            }
        }
    }

    /**
     * The delete goes through the view model, and the refreshed list reaches the adapter through
     * the observer set in onCreate.
     */
    override fun onClickedDelete(bean: NorleMexBean) {
        mViewModel.deleteNorleMex(bean)
    }

    /**
     * The adapter calls this after each selection change. With 3 notes selected, the button shows
     * its label followed by (3) and is enabled. With 0 selected, it shows the bare label and is
     * disabled, so generation cannot start with nothing chosen.
     */
    override fun onSelectedChanged(allSize: Int, isAllSelect: Boolean) {
        selectAllIcon?.isSelected = isAllSelect
        confirmGenerateButton?.apply {
            if (allSize > 0) {
                text = "确认并生成（" + allSize + "）"
                isEnabled = true
            } else {
                text = "确认并生成"
                isEnabled = false
            }
        }
    }

    /**
     * Only a MainActivity host has tabs to hide; under any other host this does nothing.
     */
    fun hideMainNavigation() {
        val activity = lifecycleActivity
        if (activity is MainActivity) {
            activity.hideTabs()
        }
    }

    /** Leaves selection mode if it is active; returns true when the back press was consumed. */
    fun handleBackPress(): Boolean {
        mAdapter.isSelectMode.also {
            if (it) {
                setSelectMode(selectMode = false)
            }
            return it
        }
    }

    /**
     * Each popup item pairs a display label with a level value. Picking one stores the value,
     * shows the label and refilters with the current subject. The arrow is turned 180 degrees
     * while the popup is open, and the popup's dismiss callback turns it back to 0.
     */
    fun showLevelFilter() {
        filterPopupHelper.showLevelPopup(
            context,
            levelFilterLayout,
            object : OnFilterItemClickListener<Pair<String, Int>> {
                override fun onClicked(item: Pair<String, Int>, position: Int) {
                    level = item.second
                    levelFilterText?.text = item.first
                    mViewModel.filter(level, subject)
                }
            },
            { resetLevelArrow() }
        )
        levelFilterArrow?.rotation = 180f
    }

    /**
     * Works like the level filter, but for subject. The stored level is passed along too, so both
     * filters always apply together.
     */
    fun showSubjectFilter() {
        filterPopupHelper.showSubjectPopup(
            context,
            subjectFilterLayout,
            object : OnFilterItemClickListener<Pair<String, String>> {
                override fun onClicked(item: Pair<String, String>, position: Int) {
                    subject = item.second
                    subjectFilterText?.text = item.first
                    mViewModel.filter(level, subject)
                }
            },
            { resetSubjectArrow() }
        )
        subjectFilterArrow?.rotation = 180f
    }

    private fun resetLevelArrow() {
        levelFilterArrow?.rotation = 0f
    }

    fun showMainNavigation() {
        val activity = lifecycleActivity
        if (activity is MainActivity) {
            activity.showTabs()
        }
    }

    /**
     * Requests camera access with a callback that can open the camera. The "add" click event is
     * logged whatever the permission outcome.
     */
    fun startScan() {
        PermissionUtil.showCameraRationale(lifecycleActivity, CameraPermissionCallback())
        ServiceLocator.getInstance().sendEvent(
            WlbEvent.Builder("click").setElement("add").setPage("wrongnotes").build()
        )
    }

    /**
     * The two branches are mirror images. The add and generate controls show only outside select
     * mode, while the exit, select-all and bottom bar controls show only inside it. The host's
     * tabs are hidden while selecting.
     */
    fun setSelectMode(selectMode: Boolean) {
        mAdapter.setSelectMode(selectMode)
        if (selectMode) {
            addIcon?.visibility = View.GONE
            generatePaperButton?.visibility = View.GONE
            exitSelectButton?.visibility = View.VISIBLE
            selectAllButton?.visibility = View.VISIBLE
            selectAllIcon?.visibility = View.VISIBLE
            bottomOperator?.visibility = View.VISIBLE
            placeholder?.visibility = View.GONE
            hideMainNavigation()
        } else {
            addIcon?.visibility = View.VISIBLE
            generatePaperButton?.visibility = View.VISIBLE
            exitSelectButton?.visibility = View.GONE
            selectAllButton?.visibility = View.GONE
            selectAllIcon?.visibility = View.GONE
            bottomOperator?.visibility = View.GONE
            placeholder?.visibility = View.VISIBLE
            showMainNavigation()
        }
        // Both modes start with the select-all icon cleared and confirm disabled.
        // onSelectedChanged enables confirm again once the adapter reports a selection.
        selectAllIcon?.isSelected = false
        confirmGenerateButton?.isEnabled = false
    }

    /**
     * Checks the selection count before building anything. 0 ids gives a toast and returns, and so
     * does 21. Counts from 1 to 20 go on to build the paper list.
     */
    fun generatePaper() {
        val selectedIds = mAdapter.getSelectedIds()
        if (selectedIds.isEmpty()) {
            ToastHelper.showToast("请选择错题")
            return
        }
        if (selectedIds.size > 20) {
            ToastHelper.showToast("最多只能选择20道错题")
            return
        }
        // The loading dialog covers the time spent building the sheets and starting the generate
        // screen, which all happens on this thread before dismiss. Nothing happens if the fragment
        // has no activity.
        lifecycleActivity?.let { activity ->
            val loading = LoadingDialog.factory.create(activity)
            val sheets = mViewModel.buildPaperList(selectedIds)
            GeneratePaperActivity.start(sheets)
            loading?.dismiss()
        }
    }

    private fun resetSubjectArrow() {
        subjectFilterArrow?.rotation = 0f
    }

    /**
     * Reloads with the same filters as onResume when the fragment becomes visible to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mViewModel.reload(level, subject)
        }
    }


    /**
     * Handles the camera permission outcome. onRationale sends the user to the camera with the
     * wrong-question type and this page as the source, and onResult shows a toast saying the
     * camera permission is required.
     */
    private class CameraPermissionCallback : MultiPermissionListener() {
        override fun onRationale(denied: List<String?>?) {
            // Locale.ROOT makes the lowercase tag come out as "wrong_question" whatever the device
            // locale. For example, it avoids the dotless i that a Turkish locale would give.
            val str = "WRONG_QUESTION".lowercase(Locale.ROOT)
            ScanCameraBaseActivity.routeToCamera(
                "拍错题",
                "WRONG_QUESTION",
                "WRONG_QUESTION",
                "拍错题",
                str,
                "wrongnotes"
            )
        }

        override fun onResult(granted: List<String?>?, denied: List<String?>?) {
            ToastHelper.showToast("使用该功能需要相机权限~")
        }
    }


}
