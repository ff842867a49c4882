/*
 * Renders a row of PIN indicators, one for each slot in an OtpBuffer, and keeps them in step with
 * how many digits are filled. The constructor inflates either text digits or checkboxes into the
 * holder and resets each one. refresh then shows the first filledCount slots as filled, clears the
 * rest, and updates the holder's accessibility description. The PinDigit interface lets both
 * indicator kinds be driven the same way.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lannono.sdk.R

/**
 * descriptionFormat is formatted with two integer arguments, the filled count and then the total
 * slot count.
 */
class BehaviorTrackingEditText(
    root: ViewGroup,
    visible: Boolean,
    private val source: OtpBuffer,
    private val descriptionFormat: String,
) {

    /**
     * The holder has to exist in root, since !! throws otherwise.
     */
    private val digitsHolder = root.findViewById<LinearLayout>(R.id.cs_pin_digits_holders)!!
    private val pinDigits = mutableListOf<PinDigit>()

    init {
        // Old children are removed first so that child index i matches slot i, which the
        // getChildAt(i) lookups depend on.
        digitsHolder.removeAllViews()
        val layoutInflater = LayoutInflater.from(digitsHolder.context)

        var i = 0
        while (i < source.count()) {
            val pinDigit = if (visible) {
                // inflate with a parent attaches the new view and returns the parent, so the new
                // indicator is fetched with getChildAt.
                layoutInflater.inflate(R.layout.pin_digit, digitsHolder)
                TextPinDigit(digitsHolder.getChildAt(i) as TextView)
            } else {
                layoutInflater.inflate(R.layout.pin_box, digitsHolder)
                CheckBoxPinDigit(digitsHolder.getChildAt(i) as CheckBox)
            }
            pinDigit.reset()
            pinDigits.add(pinDigit)
            i++
        }
        updateDescription()
    }

    private fun updateDescription() {
        digitsHolder.contentDescription = String.format(descriptionFormat, source.filledCount(), source.count())
    }

    // Preconditions are only enforced when the app info is unknown or the app is debuggable.
    fun refresh() {
        updateDescription()
        val filled = source.filledCount()
        // Slots below filledCount show their digit and the later slots are cleared, so a shorter
        // buffer also clears the trailing indicators.
        for (i in 0 until filled) {
            val digit = source.digitAt(i)
            val upperInfo = AppInfoHolder.applicationInfo
            if ((upperInfo == null || (upperInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && i >= filled) {
                throw AssertionError("Required precondition is false")
            }
            val lowerInfo = AppInfoHolder.applicationInfo
            if ((lowerInfo == null || (lowerInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && i < 0) {
                throw AssertionError("Required precondition is false")
            }
            // pinDigits holds one entry per slot counted at construction, so source.count() is
            // expected to stay the same across refresh calls.
            pinDigits[i].setDigit(digit)
        }
        var i = filled
        while (i < source.count()) {
            val upperInfo = AppInfoHolder.applicationInfo
            if ((upperInfo == null || (upperInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && i >= source.count()) {
                throw AssertionError("Required precondition is false")
            }
            val lowerInfo = AppInfoHolder.applicationInfo
            if ((lowerInfo == null || (lowerInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && i < 0) {
                throw AssertionError("Required precondition is false")
            }
            pinDigits[i].clear()
            i++
        }
    }

    interface PinDigit {
        fun reset()
        fun clear()
        fun setDigit(digit: Int)
    }

    /**
     * A text indicator shows the number in the filled colour. reset and clear both blank the text
     * and switch to the empty colour.
     */
    class TextPinDigit(private val textView: TextView) : PinDigit {
        override fun reset() {
            textView.text = ""
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.pin_pad_indicator_empty_digit))
        }

        override fun clear() {
            textView.text = ""
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.pin_pad_indicator_empty_digit))
        }

        override fun setDigit(digit: Int) {
            textView.text = digit.toString()
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.pin_pad_indicator_digit))
        }
    }

    /**
     * A checkbox indicator hides the value: checked means filled, and reset leaves the inflated
     * default state as it is.
     */
    class CheckBoxPinDigit(private val checkBox: CheckBox) : PinDigit {
        override fun reset() {}

        override fun clear() {
            checkBox.isChecked = false
        }

        override fun setDigit(digit: Int) {
            checkBox.isChecked = true
        }
    }
}
