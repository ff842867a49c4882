package com.pridalia.dps.mobile.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import app.bridge.StringDecryptor
import app.bridge.StringLookup

import com.google.zxing.BarcodeFormat
import com.google.zxing.client.android.Intents
import com.pridalia.dps.mobile.sdk.R
import com.pridalia.dps.mobile.sdk.ScanQrBinding
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * Activity responsible for scanning QR codes using the device camera.
 *
 * It wraps a [DecoratedBarcodeView], allows torch toggling, camera rotation,
 * and returns the scanned QR value back to the calling activity.
 *
 * The activity:
 * - Configures the barcode scanner for QR only
 * - Handles edge-to-edge UI insets
 * - Returns scanning results using an [Intent] extra
 */
class ScanQRActivity : AppCompatActivity() {

    /** View binding for the layout. */
    lateinit var binding: ScanQrBinding

    /** Current torch (flashlight) state. */
    var torchOn = false

    /**
     * Initializes the scanner UI and behavior.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ScanQrBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Enable edge-to-edge only when the checked class is present at runtime
        val classSeed = StringDecryptor.seed()
        if (isClassAvailable(StringDecryptor.decrypt(31, if (classSeed * 2 % classSeed != 0) StringLookup.decode("", 97) else "")))
            enableEdgeToEdge()

        // Apply system bar insets so the buttons stay clear of the system bars
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.btn_cancel), ::applyCancelButtonInsets)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rotate_camera), ::applyRotateButtonInsets)

        torchOn = false

        // Restrict decoder to QR only, in the intent too: initializeFromIntent (here and on camera
        // rotation) replaces the decoder with one for the intent's formats
        binding.barcodeScanner.barcodeView.decoderFactory =
            DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE))
        intent.putExtra(Intents.Scan.FORMATS, BarcodeFormat.QR_CODE.name)

        binding.barcodeScanner.initializeFromIntent(intent)

        binding.barcodeScanner.setStatusText("")

        binding.barcodeScanner.decodeSingle(resultCallback)

        if (!hasFlashFeature()) {
            binding.btnFlash.visibility = View.GONE
        }

        binding.btnFlash.setOnClickListener { onTorchClick(it) }
        binding.rotateCamera.setOnClickListener { onRotateClick(it) }
        binding.btnCancel.setOnClickListener { onCancelClick(it) }
    }

    /** Pauses scanning. */
    override fun onPause() {
        super.onPause()
        binding.barcodeScanner.pause()
    }

    /** Resumes scanning when the activity returns to foreground. */
    override fun onResume() {
        super.onResume()
        binding.barcodeScanner.resume()
    }

    /**
     * Processes QR scanning results.
     *
     * Returns the decoded text back to the caller via setResult().
     */
    val resultCallback = object : BarcodeCallback {

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
            // No operation for result points
        }

        override fun barcodeResult(result: BarcodeResult) {
            finishWithResult(Activity.RESULT_OK, result.text)
        }
    }

    /**
     * Safely checks if a class is available at runtime.
     *
     * Used to guard the edge-to-edge call in [onCreate].
     *
     * @param className fully qualified class name
     * @return true if class exists, false otherwise
     */
    fun isClassAvailable(className: String): Boolean = try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    /**
     * Checks whether the device supports hardware flash/torch.
     *
     * @return true if torch hardware is available
     */
    fun hasFlashFeature(): Boolean {
        val seed = StringDecryptor.seed()
        return applicationContext.packageManager.hasSystemFeature(
            StringDecryptor.decrypt(147, if (seed * 5 % seed == 0) "" else StringDecryptor.decrypt(32, ""))
        )
    }

    /**
     * Toggles the camera torch state.
     */
    fun toggleTorch() {
        if (torchOn) {
            torchOn = false
            binding.barcodeScanner.setTorchOff()
        } else {
            torchOn = true
            binding.barcodeScanner.setTorchOn()
        }
    }

    /**
     * Called when the user presses the torch button.
     */
    private fun onTorchClick(v: View) {
        toggleTorch()
    }

    /**
     * Animates the rotate button, switches the camera selected in the intent
     * and restarts scanning.
     */
    private fun onRotateClick(v: View) {
        val rotateAnim = RotateAnimation(
            0f,
            180f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )

        rotateAnim.duration = 500
        rotateAnim.interpolator = LinearInterpolator()
        binding.rotateCamera.startAnimation(rotateAnim)

        binding.barcodeScanner.pause()

        val extraSeed = StringLookup.seed()
        val cameraId = intent.getIntExtra(
            StringLookup.decode(if (extraSeed * 4 % extraSeed != 0) StringDecryptor.decrypt(110, "") else "", 1003),
            -1
        )

        if (cameraId > 0) {
            val seed = StringLookup.seed()
            intent.putExtra(
                StringLookup.decode(if (seed * 2 % seed != 0) StringDecryptor.decrypt(27, "") else "", 6),
                -1
            )
        } else {
            val seed = StringLookup.seed()
            intent.putExtra(
                StringLookup.decode(if (seed * 4 % seed == 0) "" else StringDecryptor.decrypt(50, ""), -48),
                1
            )
        }

        binding.barcodeScanner.initializeFromIntent(
            intent
        )

        binding.barcodeScanner.resume()
    }

    /**
     * Closes the scanner without returning a result.
     */
    private fun onCancelClick(v: View) {
        finish()
    }

    /**
     * Finishes the activity with the given result code and returns the scanned value
     * when it is not empty.
     */
    fun finishWithResult(resultCode: Int, contact: String) {
        val returnIntent = Intent()
        contact.takeIf { it.isNotEmpty() }?.let {
            val seed = StringDecryptor.seed()
            returnIntent.putExtra(
                StringDecryptor.decrypt(2, if (seed * 4 % seed != 0) StringLookup.decode("", 77) else ""),
                it
            )
        }
        setResult(resultCode, returnIntent)
        finish()
    }

    // ============================================================
    // Edge-to-Edge Insets
    // ============================================================

    companion object {
        /**
         * Adjusts the cancel button margins to avoid overlapping the system bars.
         */
        private fun applyCancelButtonInsets(
            view: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {

            // Get both system bars (status + navigation) insets.
            val safeInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // 1. Get the button's layout params
            val params = view.layoutParams as ViewGroup.MarginLayoutParams

            // 2. Set the margins from the system bar insets
            // We inject left and bottom to stay 'safe'
            params.leftMargin = safeInsets.left
            params.bottomMargin = safeInsets.bottom + 5

            // We inject top and right to stay 'safe'
            params.rightMargin = safeInsets.right
            params.topMargin = safeInsets.top

            view.layoutParams = params

            return WindowInsetsCompat.CONSUMED
        }

        /**
         * Adjusts the rotate button's right margin to avoid overlapping the system bars.
         */
        private fun applyRotateButtonInsets(
            view: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {

            // Get both system bars (status + navigation) insets.
            val safeInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // 1. Get the view's existing layout params
            val params = view.layoutParams as ViewGroup.MarginLayoutParams

            // 2. Inject system right margin
            params.rightMargin = safeInsets.right + 10


            view.layoutParams = params

            return WindowInsetsCompat.CONSUMED
        }
    }
}
