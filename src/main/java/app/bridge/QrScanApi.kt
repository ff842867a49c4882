package app.bridge

/** QR codes read with the camera or from a picked photo. */
interface QrScanApi {
    fun scanQRCode()
    fun selectQRCodeFromPhotos()
}
