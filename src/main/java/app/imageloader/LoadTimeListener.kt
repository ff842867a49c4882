package app.imageloader

import android.graphics.drawable.Animatable

/**
 * Registers listener of time it takes for an image
 * to load.
 */
class LoadTimeListener(val listener:ImageLoadingTimeListener?):nf.b_2<Any>() {
    var startTime:Long = -1
    var endTime:Long = -1

    override fun p(
        id: String,
        callerContext: Any?
    ) {
        startTime = System.currentTimeMillis()
    }

    override fun l(
        id: String,
        imageInfo: Any?,
        animatable: Animatable?
    ) {
        endTime = System.currentTimeMillis()
        listener?.onLoadingTimeMeasured(endTime - startTime)
    }
}
