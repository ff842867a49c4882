package app.bridge

/** Sharing and printing of what the page hands over. */
interface PhotoShareApi {
    fun sharePhoto(base64Image: String, text: String?, url: String?)
    fun printPhoto(base64Image: String, text: String?, url: String?)
    fun shareText(text: String, url: String?)
}
