/*
 * Serves the page's photo requests. takePhoto asks for the camera permission when missing, then
 * takes a preview picture; selectFromPhotos opens the image picker. Every result, a cancel or
 * refusal included, ends in deliver, which scales, JPEG-encodes and base64-encodes the picture and
 * calls the page's onPhoto.
 */
package app.bridge

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.webkit.JavascriptInterface
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import java.io.ByteArrayOutputStream
import org.json.JSONObject

/**
 * Takes a photo with the camera or picks one from the gallery, scales it to fit the bounds the page
 * gave, and hands it to the page as base64 JPEG.
 */
class PhotoPickerBridge(
    private val fragment: BridgeFragment,
    private val evaluateJS: (String) -> Unit
) : JsPhotoApi {

    /**
     * Bounds of the latest request, read when its result arrives; a second request before then
     * replaces them.
     */
    private var maxWidth = 0
    private var maxHeight = 0

    /**
     * Registered at construction, as AndroidX requires before the fragment is past its created
     * state.
     */
    private val cameraLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap -> deliver(bitmap) }

    /**
     * A refusal still answers the page, with success false.
     */
    private val cameraPermissionLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) cameraLauncher.launch(null) else deliver(null)
        }

    private val galleryLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> deliver(uri?.let { decode(it) }) }

    @JavascriptInterface
    override fun takePhoto(maxWidth: Int, maxHeight: Int) {
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
        if (PermissionHelper.hasCameraPermission(fragment.requireContext())) {
            cameraLauncher.launch(null)
        } else {
            cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
        }
    }

    @JavascriptInterface
    override fun selectFromPhotos(maxWidth: Int, maxHeight: Int) {
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
        galleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    /**
     * Null when the stream cannot be opened or the data is not an image.
     */
    private fun decode(uri: Uri): Bitmap? =
        fragment.requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }

    /** The bitmap shrunk, keeping its proportions, until it fits the bounds; bounds of 0 or less do not limit. */
    fun fit(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val widthScale = if (maxWidth > 0) maxWidth.toFloat() / bitmap.width else 1f
        val heightScale = if (maxHeight > 0) maxHeight.toFloat() / bitmap.height else 1f
        // For example, 4000x3000 into 1000x1000 gives scales 0.25 and 0.333; the smaller wins,
        // giving 1000x750.
        val scale = minOf(widthScale, heightScale)
        // Never enlarges; a picture already inside the bounds is returned as is.
        if (scale >= 1f) return bitmap
        return Bitmap.createScaledBitmap(
            bitmap,
            maxOf(1, (bitmap.width * scale).toInt()),
            maxOf(1, (bitmap.height * scale).toInt()),
            true
        )
    }

    private fun deliver(bitmap: Bitmap?) {
        val result = JSONObject()
        if (bitmap != null) {
            val out = ByteArrayOutputStream()
            fit(bitmap, maxWidth, maxHeight).compress(Bitmap.CompressFormat.JPEG, 90, out)
            // NO_WRAP keeps the base64 on one line so it sits inside the script text.
            result.put("success", true).put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP))
        } else {
            result.put("success", false)
        }
        // Nothing is sent once the view is gone.
        if (fragment.view != null) evaluateJS("window.onPhoto && window.onPhoto($result);")
    }
}
