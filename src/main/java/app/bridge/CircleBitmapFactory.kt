/*
 * Produces circular images for display: createDrawable clips an existing bitmap into a circle, and
 * createLabeledCircle paints a new translucent disc with an optional centred label. The two
 * methods share no state and can be called in any order.
 */
package app.bridge

import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.DisplayMetrics
import java.security.SecureRandom
import java.util.Random

object CircleBitmapFactory {

    fun createDrawable(resources: Resources, bitmap: Bitmap): RoundedBitmapDrawable {
        val drawable: RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
        drawable.setCircular(true)
        return drawable
    }

    fun createLabeledCircle(diameterDP: Float, text: String?): Bitmap {
        val colorRandom: Random = SecureRandom()
        // Alpha 100 of 255 keeps the disc partly see-through; each colour channel is drawn
        // independently from 0 to 255, so repeated calls give different colours.
        val color = Color.argb(100, colorRandom.nextInt(256), colorRandom.nextInt(256), colorRandom.nextInt(256))
        val textColor = Color.WHITE
        val metrics: DisplayMetrics = Resources.getSystem().displayMetrics
        // dp to px
        val factor = metrics.densityDpi / 160f
        // Example: 48 dp at 480 dpi gives factor 3, a 144 px diameter and a 72 px radius.
        val diameter = diameterDP * factor
        val radius = diameter / 2
        // The diameter is truncated to whole pixels, and createBitmap rejects a zero size.
        val bitmap: Bitmap = Bitmap.createBitmap(diameter.toInt(), diameter.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawARGB(0, 0, 0, 0)
        val circlePaint = Paint()
        circlePaint.isAntiAlias = true
        circlePaint.color = color
        canvas.drawCircle(radius, radius, radius, circlePaint)
        if (text != null && text.isNotEmpty()) {
            val textPaint = Paint().apply {
                this.color = textColor
                isAntiAlias = true
            }
            // The text size is set to the full diameter.
            textPaint.textSize = 2 * radius
            val bounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, bounds)
            // Text bounds are measured from the baseline origin, so subtracting their centre from
            // the radius centres the glyphs. Example: radius 72 and a bounds centre of (20, -30)
            // draws at (52, 102).
            canvas.drawText(text, radius - bounds.exactCenterX(), radius - bounds.exactCenterY(), textPaint)
        }
        return bitmap
    }
}
