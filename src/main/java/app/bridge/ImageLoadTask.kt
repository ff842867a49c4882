/*
 * Reads an image from a content Uri, decodes it to a bitmap, turns its pixels into luminance data
 * and runs a ZXing QR code reader on it. On success and on failure alike it builds a JSON object,
 * posts it to the main thread to be delivered a second later, calls PermissionHelper.handleResult
 * and shows a dialog. deliverResult passes the wrapped JSON to the callback only while the
 * fragment still has a view.
 */
package app.bridge

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment

import org.json.JSONObject

class ImageLoadTask(var uri: Uri, var fragment: BridgeFragment, var callback: (json: String) -> Unit, var startTime: String): Runnable {


    override fun run() {
        processImage()
    }

    // Decodes the selected image, scans it and reports the outcome to the page and the user.
    fun processImage() {
        try {
            // A detached fragment has no context, so source and bitmap stay null and bitmap!!
            // throws, which lands in the catch branch.
            val mContext = fragment.context

            val source: ImageDecoder.Source? =
                mContext?.contentResolver?.let { ImageDecoder.createSource(it, uri) }
            // The copy gives a mutable software bitmap whose pixels getPixels can read.
            val bitmap: Bitmap? =
                source?.let { ImageDecoder.decodeBitmap(it) }?.copy(Bitmap.Config.RGBA_F16, true)
            val intArray = IntArray(bitmap!!.width * bitmap.height)

            // Stride equals width, so rows are stored back to back from index 0: a 640x480 image
            // fills all 307200 ints.
            bitmap.getPixels(
                intArray,
                0,
                bitmap.width,
                0,
                0,
                bitmap.width,
                bitmap.height
            )
            val source1 = RGBLuminanceSource(bitmap.width, bitmap.height, intArray)
            val binaryBitmap = BinaryBitmap(HybridBinarizer(source1))
            val reader = QRCodeReader()
            // decode throws when no QR code is found or it cannot be read, and that also goes to
            // the catch branch.
            val result = reader.decode(binaryBitmap)

            val jsonObject = JSONObject()
            jsonObject.put(StringDecoder.decode(6, ""), StringDecoder.decode(118, ""))
            jsonObject.put(StringDecoder.decode(6, ""), result.getText())
            // Delivery is delayed by 1000 ms, so the permission handling and dialog below run
            // before the callback gets the result.
            scheduleResult(jsonObject)


            PermissionHelper.handleResult(
                fragment,
                callback
            )
            DialogHelper.showDialog(
                fragment.requireContext(),
                startTime,
                StringDecoder.decode(144, ""),
                true,
                true,
                StringDecoder.decode(95, ""),
            )




        } catch (e: Exception) {
            // Without a view the failure is dropped and nothing is reported.
            if (fragment.view == null) return
            val jsonObject = JSONObject()
            jsonObject.put(StringDecoder.decode(54, ""), StringDecoder.decode(30, ""))
            jsonObject.put(StringDecoder.decode(25, ""), "")
            scheduleResult(jsonObject)
            PermissionHelper.handleResult(
                fragment,
                callback
            )
            DialogHelper.showDialog(
                fragment.requireContext(),
                startTime,
                StringDecoder.decode(93, ""),
                false,
                true,
                StringDecoder.decode(45, ""),
            )

        }
    }

    companion object {
        // Wraps the JSON result into the script passed to the page, if the fragment is still shown.
        fun deliverResult(task: ImageLoadTask, json: JSONObject) {
            // A result whose fragment lost its view during the delay is discarded, and an
            // exception from the callback is swallowed.
            if (task.fragment.view != null) {
                try {
                    task.callback(StringDecryptor.decrypt("", 4) + json.toString() + StringDecryptor.decrypt("", 527))
                } catch (e: Exception) {
                    return
                }
            }
        }
    }

    fun scheduleResult(result: JSONObject) {
        // Posting to the main looper runs deliverResult on the main thread, whatever thread
        // processImage ran on.
        Handler(Looper.getMainLooper()).postDelayed(
            if (Integer.parseInt("") != 0) null else Runnable {
                deliverResult(
                    this,
                    result
                )
            }, 1000L
        )
    }
}
