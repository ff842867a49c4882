/*
 * Contract for building a button's text colors and state-based background from a Button.Style;
 * only the background also takes a Context.
 */
package app.support

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import com.banking.core.ui.widgets.Button

internal interface ButtonStyleFactory {

    fun createTextColor(style: Button.Style): ColorStateList

    fun createBackground(context: Context, style: Button.Style): StateListDrawable
}
