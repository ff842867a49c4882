package app.bridge

/** Photos taken or picked for the page, scaled to fit the given bounds. */
interface JsPhotoApi {
    fun takePhoto(maxWidth: Int, maxHeight: Int)
    fun selectFromPhotos(maxWidth: Int, maxHeight: Int)
}
