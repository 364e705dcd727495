package click

import android.view.View

/** A click listener that runs the given function with the clicked view. */
class ClickListenerProxy(private val action: (View?) -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        action(v)
    }
}
