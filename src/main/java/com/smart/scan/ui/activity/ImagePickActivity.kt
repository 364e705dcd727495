/*
 * Shows a three-column grid of device images for the user to pick from, up to a limit taken from
 * the route extras, and leaves all data work to ImagePickViewModel. The activity wires views and
 * clicks to the view model and redraws from its LiveData. Image lists fill the adapter, selection
 * changes refresh the import button, and a preview flag adds or removes the preview fragment.
 * Scrolling to the end asks the view model for the next page and appends it. setup must run before
 * loadImages so that the view model already has the limit, the passed-in images and the result
 * flag.
 */
package com.smart.scan.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.base.util.ktx.finishPage
import com.lib.base.util.ktx.id
import com.lib.base.util.ktx.viewModel
import com.lib.bizcommon.ui.activity.FeatureEntryActivity
import com.lib.filepicker.data.FolderData
import com.smart.scan.R
import com.smart.scan.ui.adapter.ImagePickAdapter
import com.smart.scan.ui.dialog.ImageFolderDialog
import com.smart.scan.ui.fragment.ImagePreviewFragment
import com.smart.scan.ui.viewmodel.ImagePickViewModel
import util.ClickGuard
import util.StatusBarUtils
import app.util.CollectionUtils
import launcher.RouteLauncher
import common.HomeCardItem
import appcontext.AppContextHolder

/**
 * 图片选择
 */
@Route(path = "/ar/activity/imagepick", name = "图片选择页面")
class ImagePickActivity : FeatureEntryActivity(), View.OnClickListener {

    /**
     * Raw text of the maximum pick count. onCreate turns it into maxPickCount, passing 1 as the
     * default.
     */
    @Autowired(name = "key_max")
    @JvmField
    var maxKey: String? = null

    @Autowired(name = "images")
    @JvmField
    var images: String? = null

    /**
     * 是否需要返回一个结果
     */
    @Autowired(name = "needResult")
    @JvmField
    var needResult = false

    private val imagesRecycler by id<RecyclerView>(R.id.rv_images)

    private val fragmentContainer by id<FrameLayout>(R.id.fl_frag_container)

    private val titleGroup by id<ViewGroup>(R.id.vg_title)
    private val backButton by id<ImageView>(R.id.iv_back)
    private val folderGroup by id<View>(R.id.vg_folder)
    private val folderText by id<TextView>(R.id.tv_folder)
    private val downArrow by id<ImageView>(R.id.iv_down_arrow)
    private val pickHintText by id<TextView>(R.id.tv_pick_hint)
    private val importText by id<TextView>(R.id.tv_import)

    private val viewModel by viewModel(ImagePickViewModel::class.java)

    /**
     * Tapping an item opens the preview at that position. The trailing lambda reads viewModel only
     * when the adapter calls it, not while fields are being initialized.
     */
    private val adapter = ImagePickAdapter({ _, position ->
        showPreviewFragment(position)
    }) { viewModel }

    private var folderDialog: ImageFolderDialog? = null

    /** 最大选择数**/
    private var maxPickCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class skips its default setup, because this
        // activity sets up its own window, status bar and layout.
        enableBaseSetup = false
        super.onCreate(savedInstanceState)
        initWindow()
        StatusBarUtils.applyStatusBar(this, false)
        setContentView(R.layout.activity_image_pick)

        StatusBarUtils.fitStatusBar(titleGroup)

        RouteLauncher.getInstance().inject(this)
        // For example, a key_max of "9" gives a limit of 9, which then drives the hint text, the
        // import label and the view model's limit.
        maxPickCount = HomeCardItem.toIntOrDefault(maxKey, 1)

        initView()
        observeViewModel()
    }

    /**
     * 初始化View
     */
    private fun initView() {
        backButton.setOnClickListener(this)
        folderGroup.setOnClickListener(this)
        importText.setOnClickListener(this)

        // A limit of 1 shows one fixed count. A limit of 9 shows a range from 1 to 9.
        pickHintText.text = if (maxPickCount == 1) {
            getString(R.string.please_select_fix_num_images, maxPickCount)
        } else {
            getString(R.string.please_select_several_images, 1, maxPickCount)
        }
        // Starts at zero selected, so import is disabled until the first pick.
        updateImportButton(0)

        imagesRecycler.layoutManager = GridLayoutManager(AppContextHolder.getContext(), 3)
        imagesRecycler.adapter = adapter
        adapter.setEnableLoadMore(true)
        // An empty page ends loading for good. A non-empty page is appended and re-arms loading
        // for the next scroll to the end.
        adapter.setOnLoadMoreListener({
            viewModel.loadMore(this@ImagePickActivity) {
                if (it.isEmpty()) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.addData(it)
                    adapter.loadMoreComplete()
                }
            }
        }, imagesRecycler)

    }

    /**
     * 更新导入按钮及数量
     */
    private fun updateImportButton(count: Int) {
        //选中的数量,最大数量
        importText.text = getString(R.string.import_several, count, maxPickCount)
        // Importing needs at least one selected image.
        importText.isEnabled = count > 0
    }

    /**
     * 显示预览
     */
    private fun showPreviewFragment(position: Int) {
        addFragment(
            R.id.fl_frag_container,
            ImagePreviewFragment.newInstance(position),
            "ImagePreview"
        )
    }

    /**
     * 隐藏预览
     */
    private fun hidePreviewFragment() {
        removeFragment("ImagePreview")
        // Reapplies the same status bar setting used in onCreate once the preview is gone.
        StatusBarUtils.applyStatusBar(this@ImagePickActivity, false)
    }

    /**
     * 监听ViewModel
     */
    private fun observeViewModel() {

        viewModel.loadingData.observe(this) {
            setLoadingVisible(it)
        }

        viewModel.imageListData.observe(this) {
            adapter.setNewData(it)
        }

        viewModel.folderListData.observe(this) {
            folderDialog?.setFolders(it)
        }

        // true opens the preview at position 0, and false closes it.
        viewModel.previewData.observe(this) {
            if (it) {
                showPreviewFragment(0)
            } else {
                hidePreviewFragment()
            }
        }

        // Redraws every cell so the selection marks on the grid match the new selection.
        viewModel.selectedImagesData.observe(this) {
            updateImportButton(CollectionUtils.sizeOf(it))
            adapter.notifyDataSetChanged()
        }
        // Must come after all observers are attached so the first loading, list and selection
        // updates are drawn.
        viewModel.setup(featureEntry, maxPickCount, images, needResult)
        viewModel.loadImages(this)
    }

    override fun onBackPressed() {
        // Any child in the container means a preview is open, so back closes it instead of leaving
        // the page.
        if (fragmentContainer.childCount > 0) {
            hidePreviewFragment()
        } else {
            // Tells a caller waiting for a result that nothing was picked.
            setResult(Activity.RESULT_CANCELED)
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // Clicks that arrive too fast after the previous one are dropped.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.vg_folder -> showFolderDialog()
            R.id.tv_import -> viewModel.importImages(this)
            R.id.iv_back -> finishPage()
        }
    }

    /**
     * 显示文件夹对话框
     */
    private fun showFolderDialog() {
        // The dialog is kept so that later folderListData updates reach it. The arrow turns 180
        // degrees while it is open, and the dismiss callback turns it back to 0.
        folderDialog = ImageFolderDialog.show(this, viewModel.folderList, { folder ->
            viewModel.selectFolder(this, folder)
            folderText.text = FolderData.displayName(folder.name)
        }) {
            downArrow.rotation = 0f
        }
        downArrow.rotation = 180f
    }

}
