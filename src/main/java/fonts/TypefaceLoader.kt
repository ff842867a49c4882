package fonts

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat

/**
 * The font a text field asks for through android:fontFamily (in its attributes or its text
 * appearance), when that names a font resource; null keeps the field's default typeface.
 */
object TypefaceLoader {
    @JvmStatic
    fun fromAttributes(context: Context, attrs: AttributeSet?): Typeface? {
        val values = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.fontFamily))
        return try { font(context, values.getResourceId(0, 0)) } finally { values.recycle() }
    }

    @JvmStatic
    fun fromTextAppearance(context: Context, resid: Int): Typeface? {
        val values = context.obtainStyledAttributes(resid, intArrayOf(android.R.attr.fontFamily))
        return try { font(context, values.getResourceId(0, 0)) } finally { values.recycle() }
    }

    private fun font(context: Context, id: Int): Typeface? =
        if (id != 0 && context.resources.getResourceTypeName(id) == "font") ResourcesCompat.getFont(context, id) else null
}
