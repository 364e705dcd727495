package click

import android.view.View

/** A click listener that runs the given function. */
class FunctionClickListener(private val action: () -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        action()
    }
}
