@file:Suppress("UNCHECKED_CAST")

package com.lib.base.util.ktx

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.properties.ReadOnlyProperty

// ---- views, looked up on first use ----

fun <T : View?> Activity.bindView(@IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(id) as T }

@JvmName("bindActivityView")
fun <T : View?> bindView(activity: Activity, @IdRes id: Int): Lazy<T> = activity.bindView(id)

fun <T : View?> Activity.findViewLazy(@IdRes id: Int): Lazy<T> = bindView(id)

fun <T : View?> Activity.getView(@IdRes id: Int): Lazy<T> = bindView(id)

fun <T : View?> Activity.id(@IdRes id: Int): Lazy<T> = bindView(id)

fun <T : View?> Activity.withId(@IdRes id: Int): Lazy<T> = bindView(id)

fun <T : View?> Activity.lazyView(@IdRes id: Int): Lazy<T> = bindView(id)

fun <T : View?> Dialog.bindView(@IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(id) as T }

fun <T : View?> Dialog.bindDialogView(@IdRes id: Int): Lazy<T> = bindView(id)

fun <T : View?> Dialog.viewBinding(@IdRes id: Int): Lazy<T> = bindView(id)

/** Looks the view up in the fragment's current view on each read (the view is recreated with the fragment's view). */
fun <T : View?> Fragment.bindView(@IdRes id: Int): ReadOnlyProperty<Fragment, T> =
    ReadOnlyProperty { fragment, _ -> fragment.requireView().findViewById<View>(id) as T }

/** Like [bindView], but null while the fragment has no view. */
fun <T : View?> Fragment.viewById(@IdRes id: Int): ReadOnlyProperty<Fragment, T?> =
    ReadOnlyProperty { fragment, _ -> fragment.view?.findViewById<View>(id) as T }

/** Like [bindView], as a Lazy: each read looks the view up in the fragment's current view. */
fun <T : View?> Fragment.viewBinding(@IdRes id: Int): Lazy<T> = object : Lazy<T> {
    override val value: T get() = requireView().findViewById<View>(id) as T
    override fun isInitialized() = view != null
}

// ---- view models: an activity's own; a fragment shares its activity's ----

private fun <VM : ViewModel> provider(owner: ViewModelStoreOwner, activity: Activity, clazz: Class<VM>): VM =
    ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application))[clazz]

fun <VM : ViewModel> ComponentActivity.bindViewModel(clazz: Class<VM>): Lazy<VM> = lazy { provider(this, this, clazz) }

fun <VM : ViewModel> ComponentActivity.lazyViewModel(clazz: Class<VM>): Lazy<VM> = bindViewModel(clazz)

fun <VM : ViewModel> ComponentActivity.viewModel(clazz: Class<VM>): Lazy<VM> = bindViewModel(clazz)

fun <VM : ViewModel> Fragment.bindViewModel(clazz: Class<VM>): Lazy<VM> =
    lazy { requireActivity().let { provider(it, it, clazz) } }

fun <VM : ViewModel> Fragment.viewModels(clazz: Class<VM>): Lazy<VM> = bindViewModel(clazz)

// ---- dialogs ----

/** Dismisses the dialog if it is showing and the activity it belongs to is still alive. */
fun Dialog.dismissSafely() {
    if (!isShowing) return
    val owner = ownerActivity
    if (owner != null && !owner.isActivityAlive()) return
    try {
        dismiss()
    } catch (ignored: IllegalArgumentException) {
        // the window was already removed
    }
}

@JvmName("dismissDialogSafely")
fun dismissSafely(dialog: Dialog?) {
    dialog?.dismissSafely()
}

fun dismiss(dialog: Dialog?) {
    dialog?.dismissSafely()
}

fun Dialog.dismissDialog() = dismissSafely()

fun Dialog.safeDismiss() = dismissSafely()

// ---- activities ----

fun Activity.isActivityAlive(): Boolean = !isFinishing && !isDestroyed

@JvmName("checkActivityAlive")
fun isActivityAlive(activity: Activity?): Boolean = activity != null && activity.isActivityAlive()

fun isAlive(activity: Activity?): Boolean = isActivityAlive(activity)

fun Activity.activityNotFinished(): Boolean = isActivityAlive()

fun Activity.safeFinish() {
    if (isActivityAlive()) finish()
}

fun Activity.finishActivity() = safeFinish()

fun Activity.finishPage() = safeFinish()

@Suppress("DEPRECATION")
fun Activity.goBack() {
    if (isActivityAlive()) onBackPressed()
}

fun Activity.finishWithAnimation() {
    if (!isActivityAlive()) return
    finish()
    @Suppress("DEPRECATION")
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
}

fun Activity.finishWithoutTransition() {
    if (!isActivityAlive()) return
    finish()
    @Suppress("DEPRECATION")
    overridePendingTransition(0, 0)
}

// ---- view state ----

fun View.show() {
    visibility = View.VISIBLE
}

fun View.visible() = show()

fun View.hide() {
    visibility = View.GONE
}

fun View.gone() = hide()

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** The text as a trimmed String, "" when empty. */
fun TextView.textString(): String = text?.toString()?.trim() ?: ""
