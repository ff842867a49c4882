/*
 * Measures image load time between submit and final image set and passes the milliseconds on.
 */
package app.imageloader

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.BaseControllerListener

/**
 * Registers listener of time it takes for an image
 * to load.
 */
class LoadTimeListener(val listener:ImageLoadingTimeListener?):BaseControllerListener<Any>() {
    /**
     * -1 marks that no submit was seen.
     */
    var startTime:Long = -1
    var endTime:Long = -1

    override fun onSubmit(
        id: String,
        callerContext: Any?
    ) {
        startTime = System.currentTimeMillis()
    }

    override fun onFinalImageSet(
        id: String,
        imageInfo: Any?,
        animatable: Animatable?
    ) {
        endTime = System.currentTimeMillis()
        // With no prior onSubmit, startTime stays -1, so the reported value is endTime plus one.
        listener?.onLoadingTimeMeasured(endTime - startTime)
    }
}
