/*
 * Exposes three JavaScript-callable entry points that take a base64 image and optional text or URL
 * and either print the image or open a share chooser. For sharing, the image is decoded and
 * written into the media store by saveBitmap, and the returned content Uri goes into the share
 * intent. The chooser is launched through a result launcher registered on the fragment, and when
 * it returns, onShareResult deletes that media-store row. pendingUri is the state these steps
 * share: saveBitmap sets it, saveBitmapFinish updates and returns it, and the result callback
 * deletes it.
 */
package app.bridge

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Base64
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResult
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.print.PrintHelper
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class PhotoShareBridge(private val fragment: BridgeFragment): PhotoShareApi {

    private val resolver: ContentResolver = fragment.requireContext().contentResolver
    /**
     * The launcher is registered during construction, so the bridge has to be created while the
     * fragment can still register for activity results.
     */
    private val shareLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onShareResult(it) }
    /**
     * Only the most recent inserted row is held, so if a second image is shared before the first
     * chooser returns, only the later row is deleted.
     */
    private var pendingUri: Uri? = null

    // Removes the image inserted into the media store once the chooser returns.
    private fun onShareResult(result: ActivityResult) {
        try {
            // On a text-only share pendingUri can be null. The resulting exception is swallowed,
            // and no row is deleted.
            resolver.delete(pendingUri!!, null, null)
        } catch (_: Exception) {}
    }

    /**
     * Inserts a media-store row whose file name puts the current time in milliseconds between two
     * fixed pieces, then writes the bitmap as a JPEG at quality 100. It returns null if any step
     * throws. If the insert yields no Uri or no stream opens, it goes straight to
     * saveBitmapFinish, which returns whatever pendingUri holds.
     */
    fun saveBitmap(bitmap: Bitmap): Uri? {
        var outputStream: OutputStream? = null
        val contentValues = ContentValues()
        try {
            val filename = buildString {
                append(StringDecryptor.decrypt("", 5))
                append(System.currentTimeMillis())
                append(StringDecryptor.decrypt("", 675))
            }
            contentValues.put(StringDecryptor.decrypt("", 1845), filename)
            contentValues.put(StringDecryptor.decrypt("", 525), StringDecryptor.decrypt("", -113))
            contentValues.put(
                StringDecryptor.decrypt("", 197),
                Environment.DIRECTORY_PICTURES
            )
            contentValues.put(StringDecryptor.decrypt("", 6), 1)
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            // The Uri is stored before the stream is opened so that saveBitmapFinish and
            // onShareResult can find the row even if writing fails.
            pendingUri = uri
            outputStream = if (uri != null) resolver.openOutputStream(uri) else null
            if (outputStream == null) {
                return saveBitmapFinish(contentValues, null)

            }
            outputStream.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        } catch (_: Exception) {
            return null
        }
        return saveBitmapFinish(contentValues, outputStream)
    }

    /**
     * Replaces the content values with a single key set to 0 and applies it to the pendingUri row.
     * It then returns that Uri, or null if the update or stream handling throws.
     */
    private fun saveBitmapFinish(contentValues: ContentValues, outputStream: OutputStream?): Uri? {
        try {
            outputStream?.flush()
            outputStream?.close()
            contentValues.clear()
            contentValues.put(StringDecryptor.decrypt("", 123), 0)
            pendingUri?.let {
                resolver.update(it, contentValues, null, null)
            }
            return pendingUri
        } catch (_: Exception) {
            return null
        }
    }

    /**
     * Decodes the base64 data and passes the bitmap to PrintHelper, which starts the system print
     * flow. There is no try block, so invalid base64 input throws to the caller.
     */
    fun saveBase64Image(base64Image: String) {
        val imageStore = PrintHelper(fragment.requireContext())
        imageStore.setScaleMode(1)
        val decodedImage = Base64.decode(base64Image, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.size)
        imageStore.printBitmap(StringDecryptor.decrypt("", 1911), bitmap)
    }

    @SuppressLint("SetWorldReadable")
    fun shareImage(
        base64Image: String = "",
        text: String?,
        url: String?
    ) {
        try {
            // Installs a VM policy built from an empty builder, which turns off any StrictMode VM
            // checks set earlier in the process.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val shareIntent = Intent(StringDecryptor.decrypt("", 3))
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.type = StringDecryptor.decrypt("", -129)
            // An empty string means there is no image. shareText relies on this default to send
            // text and URL only.
            if (base64Image.isNotEmpty()) {
                val decodedImage = Base64.decode(base64Image, Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.size)
                val file =
                    File(fragment.requireContext().externalCacheDir, File.separator + StringDecryptor.decrypt("", 1071))
                val fileOutputStream = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
                file.setReadable(false, true)
                val key = StringDecryptor.decrypt("", 3)
                // The attached value is the media-store Uri from saveBitmap, which is null if
                // saving failed. The read-permission flag lets the receiving app open it.
                shareIntent.putExtra(key, saveBitmap(bitmap))
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            if (!text.isNullOrEmpty()) {
                shareIntent.putExtra(StringDecryptor.decrypt("", 3), text)
            }
            if (!url.isNullOrEmpty()) {
                shareIntent.putExtra(StringDecryptor.decrypt("", 49), url)
            }
            shareLauncher.launch(Intent.createChooser(shareIntent, StringDecryptor.decrypt("", 11)))
        } catch (ex: Exception) {
            // On any failure the stack trace is logged and a dialog is shown, and no chooser is
            // launched.
            ex.printStackTrace()
            DialogHelper.showDialog(
                fragment.requireContext(),
                ResourceProvider.dialogTitle(),
                StringDecryptor.decrypt("", 54),
                false,
                true,
                StringDecryptor.decrypt("", -93)
            )
        }
    }

    @JavascriptInterface
    override fun printPhoto(
        base64Image: String,
        text: String?,
        url: String?
    ) {
        // Only the image is used here, and text and url are ignored.
        saveBase64Image(base64Image)
    }

    @JavascriptInterface
    override fun sharePhoto(
        base64Image: String,
        text: String?,
        url: String?
    ) {
        shareImage(base64Image, text, url)
    }

    @JavascriptInterface
    override fun shareText(
        text: String,
        url: String?
    ) {
        shareImage(text = text, url = url)
    }

}
