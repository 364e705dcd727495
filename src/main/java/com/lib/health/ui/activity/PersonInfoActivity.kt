/*
 * Shows a person's gender, birthday, body weight and height for editing and passes valid values to
 * the view model to save. PersonInfoViewModel holds the state as LiveData; the activity observes
 * it and renders each value, and user choices flow back to it through the update calls. The routed
 * personData must be injected before initViewModel, because initData seeds the state from it. Taps
 * open pickers or focus inputs, and the save button checks every field before calling save.
 */
package com.lib.health.ui.activity

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.bindView
import com.lib.base.util.ktx.finishWithAnimation
import com.lib.base.util.ktx.lazyViewModel
import com.lib.base.util.ktx.textString
import com.lib.health.R
import com.lib.health.bean.PersonData
import com.lib.health.ui.dialog.DatePickDialog
import com.lib.health.ui.viewmodel.PersonInfoViewModel
import appcontext.AppContextHolder
import dialog.ChooseGenderDialog
import gender.GenderUtils
import numbers.toDoubleOrDefault
import router.Router
import toast.ToastHelper
import util.StatusBarUtils
import util.ClickGuard
import util.DateUtils

/**
 * Edits the routed person record and sends the checked fields to PersonInfoViewModel.save.
 */
class PersonInfoActivity : ImmersiveActivity(), View.OnClickListener {

    /**
     * Filled from the intent extra "personData" by the router injection in onCreate; it stays null
     * if no such extra was sent.
     */
    @Autowired(name = "personData")
    @JvmField
    var personData: PersonData? = null

    private val vgTitleBar: View by bindView(R.id.vg_title_bar)
    private val tvTitle: TextView by bindView(R.id.tv_title)
    private val ivBack: ImageView by bindView(R.id.iv_back)
    private val vgGender: View by bindView(R.id.vg_gender)
    private val tvGender: TextView by bindView(R.id.tv_gender)
    private val vgBirthday: View by bindView(R.id.vg_birthday)
    private val tvBirthday: TextView by bindView(R.id.tv_birthday)
    private val vgBodyWeight: View by bindView(R.id.vg_body_weight)
    private val etBodyWeight: EditText by bindView(R.id.et_body_weight)
    private val vgBodyHeight: View by bindView(R.id.vg_body_height)
    private val etBodyHeight: EditText by bindView(R.id.et_body_height)
    private val tvSave: TextView by bindView(R.id.tv_positive_button)

    private val viewModel: PersonInfoViewModel by lazyViewModel(PersonInfoViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        enableImmersive = false
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarMode(this, false)
        setContentView(R.layout.activity_person_info)
        // Runs after setContentView, because the bound title bar can only be found once the layout
        // is inflated.
        StatusBarUtils.fitTitleBar(vgTitleBar)
        // Must come before initViewModel, or initData would always receive a null personData.
        Router.getInstance().inject(this)
        initViewModel()
        initViews()
    }

    private fun initViewModel() {
        // Every observer is tied to this activity's lifecycle, so updates stop once it is
        // destroyed.
        viewModel.loadingData().observe(this) { show ->
            showLoading(show)
        }
        viewModel.genderData().observe(this) {
            tvGender.text = GenderUtils.getGenderText(it)
        }
        viewModel.birthdayData().observe(this) { birthday ->
            tvBirthday.text = DateUtils.format(birthday, "yyyy\u5e74MM\u6708dd\u65e5")
        }
        viewModel.weightData().observe(this) {
            etBodyWeight.setText("$it")
        }
        viewModel.heightData().observe(this) {
            etBodyHeight.setText("$it")
        }
        // Seeds the LiveData values that the observers above render into the views.
        viewModel.initData(personData)
    }

    private fun initViews() {
        tvTitle.text = "\u4e2a\u4eba\u4fe1\u606f"
        // Caps input at six characters, e.g. "123.45"; this limits length, not the numeric range.
        etBodyWeight.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        etBodyHeight.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        tvSave.setText(R.string.save_btn)
        ivBack.setOnClickListener(this)
        vgGender.setOnClickListener(this)
        vgBirthday.setOnClickListener(this)
        vgBodyWeight.setOnClickListener(this)
        vgBodyHeight.setOnClickListener(this)
        tvSave.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        v ?: return
        // A tap that ClickGuard reports as a fast click is ignored, so a double tap cannot open
        // two dialogs or save twice.
        if (ClickGuard.isFastClick()) return
        when (v.id) {
            R.id.vg_gender -> chooseGender()
            R.id.vg_birthday -> pickBirthday()
            // Makes the whole row act as a touch target for its text field.
            R.id.vg_body_weight -> etBodyWeight.requestFocus()
            R.id.vg_body_height -> etBodyHeight.requestFocus()
            R.id.tv_positive_button -> submit()
            R.id.iv_back-> finishWithAnimation()
        }
    }

    private fun chooseGender() {
        // The dialog opens on the current gender, and the picked value returns through
        // updateGender, whose observer then refreshes tvGender.
        ChooseGenderDialog.show(this, viewModel.currentGender()) {
            viewModel.updateGender(it)
        }
    }

    private fun pickBirthday() {
        DatePickDialog.show(
            this,
            AppContextHolder.getContext().getString(R.string.birthday),
            viewModel.currentBirthday()
        ) {
            // The chosen date goes to the view model, and the birthday observer re-renders it in
            // the label.
            viewModel.updateBirthday(it)
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast. Gender and birthday come
     * from the view model, but weight and height are read from the typed text.
     */
    private fun submit() {
        val gender = viewModel.currentGender()
        if (!GenderUtils.isValidGender(gender)) {
            ToastHelper.show(R.string.please_choose_gender)
            return
        }
        // Blank label text means no birthday has been rendered yet.
        if (tvBirthday.text.isNullOrBlank()) {
            ToastHelper.show(R.string.please_choose_birthday)
            return
        }
        // Empty or unparseable text becomes 0.0 and fails the check; "9.5" is rejected, "10"
        // passes.
        val weight = etBodyWeight.textString().toDoubleOrDefault(.0)
        if (weight < 10) {
            ToastHelper.show(R.string.please_input_valid_weight)
            etBodyWeight.requestFocus()
            return
        }
        val height = etBodyHeight.textString().toDoubleOrDefault(.0)
        if (height < 10) {
            ToastHelper.show(R.string.please_input_valid_height)
            etBodyHeight.requestFocus()
            return
        }
        viewModel.save(this, gender, viewModel.currentBirthday(), weight, height)
    }

}
