/*
 * Builds an AlertDialog whose message is a TextView. Inside the formatted consent text, the policy
 * link words carry a clickable span that calls PermissionUtil.openKidsPrivacy. show returns the
 * dialog already displayed, so callers can keep it to dismiss it themselves.
 */
package com.smart.scan.ui.dialog

import android.app.AlertDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.smart.scan.R
import com.smart.scan.permission.PermissionUtil

/**
 * Asks for consent to the children's privacy policy (the policy itself opens from the link in the text).
 * Agreeing runs onAccept, declining runs onDecline; the dialog can't be dismissed otherwise.
 */
class KidsProtectDialog {
    companion object {
        fun show(activity: FragmentActivity, onDecline: () -> Unit, onAccept: () -> Unit): AlertDialog {
            val link = activity.getString(R.string.str_kids_privacy)
            // The link text is put into the content string first, so its position can be found in
            // the final text.
            val text = activity.getString(R.string.kids_protect_content, link)
            val content = SpannableString(text)
            // The span is placed by searching the text, so it covers the first occurrence of the
            // link words in the formatted message.
            val start = text.indexOf(link)
            content.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = PermissionUtil.openKidsPrivacy()
            }, start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val message = TextView(activity).apply {
                // Converts 20dp to pixels, for example 60 px at density 3.0. The bottom gets no
                // padding.
                val padding = (20 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, 0)
                setText(content)
                // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                movementMethod = LinkMovementMethod.getInstance()
            }
            return AlertDialog.Builder(activity)
                .setTitle(R.string.kids_protect_title)
                .setView(message)
                .setCancelable(false)
                .setPositiveButton(R.string.policy_agree) { _, _ -> onAccept() }
                .setNegativeButton(R.string.policy_disagree) { _, _ -> onDecline() }
                .show()
        }
    }
}
