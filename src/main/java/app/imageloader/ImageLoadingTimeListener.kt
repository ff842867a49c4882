package app.imageloader

/** Told how long an image took from its request to being shown, in milliseconds. */
fun interface ImageLoadingTimeListener {
    fun onLoadingTimeMeasured(millis: Long)
}
