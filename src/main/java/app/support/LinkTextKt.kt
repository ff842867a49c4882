/*
 * Turns markers written as [shown|key] in a TextView's text into clickable spans. The part before
 * the bar stays visible, and the part after it goes to a LinkClickListener when tapped.
 * linkifyTextWatched runs the conversion once and, when asked, adds a TextWatcher that reruns it
 * on each text change. A marker that cannot be split is removed from the text.
 */
package app.support

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Returns the text between the first "[" and the first "|", so "[Terms|open]" gives "Terms"; with
 * no "|" the end index is -1 and subSequence throws.
 */
internal fun getLinkTarget(action: CharSequence): String {
    val start = action.indexOf("[") + 1
    val end = action.indexOf("|")
    return action.subSequence(start, end).toString()
}

/**
 * Returns the text between the first "|" and the first "]", so "[Terms|open]" gives "open".
 */
internal fun getLinkLabel(action: CharSequence): String {
    val start = action.indexOf("|") + 1
    val end = action.indexOf("]")
    return action.subSequence(start, end).toString()
}

// Links are written as [text|action]: the text is shown, the action goes to the listener
private fun applyLinkSpans(
    text: TextView,
    listener: LinkClickListener,
    underlineOnly: Boolean
) {
    // Built from the plain string, so spans already on the text are not carried over; all regex
    // matches are collected into a list before any replacement.
    val builder = SpannableStringBuilder(text.text.toString())
    """\[(.*?)]""".toRegex().findAll(builder)
        .mapTo(ArrayList<String>(), MatchResult::value).forEach {
            try {
                val target = getLinkTarget(it)
                val label = getLinkLabel(it)
                // Looked up again in the edited builder because earlier replacements shift
                // positions; identical markers resolve in order, since each earlier one is already
                // replaced.
                val start = builder.indexOf(it)
                // Example: "Read [Terms|open] now" becomes "Read Terms now", the span covers 5 to
                // 10, and a tap sends "open".
                builder.replace(
                    start,
                    start + it.length,
                    target
                )
                val span = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener.onLinkClicked(label)
                    }

                    override fun updateDrawState(drawableState: TextPaint) {
                        // With underlineOnly the colour is left as drawn; otherwise the link
                        // colour is used without underline.
                        if (underlineOnly) drawableState.isUnderlineText = true
                        else {
                            drawableState.color = drawableState.linkColor
                            drawableState.isUnderlineText = false
                        }
                    }
                }
                // The span goes on the place where the shown text was put.
                builder.setSpan(
                    span,
                    start,
                    start + target.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                text.text = builder
                // Needed so that taps on a ClickableSpan reach onClick.
                text.movementMethod = LinkMovementMethod.getInstance()
            } catch (e: Exception) {
                // A marker without "|" lands here and is deleted from the text entirely.
                builder.replace(
                    builder.indexOf(it),
                    builder.indexOf(it) + it.length,
                    ""
                )
                text.text = builder
            }
        }
}
internal fun TextView.linkifyTextWatched(
    listener: LinkClickListener,
    underlineOnly: Boolean = false,
    textCouldChange: Boolean = false
) {
    applyLinkSpans(
        text = this,
        listener = listener,
        underlineOnly = underlineOnly
    )
    // Without textCouldChange, text set later is not converted.
    if (textCouldChange) addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {/* Not needed */
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {/* Not needed */
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Reruns the whole conversion on the current text; if no markers are left, the text is
            // not set again.
            applyLinkSpans(
                text = this@linkifyTextWatched,
                listener = listener,
                underlineOnly = underlineOnly
            )
        }
    })
}
