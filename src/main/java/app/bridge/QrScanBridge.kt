/*
 * Connects a WebView page to QR scanning, either by camera or from a picked photo. scanQRCode
 * checks camera permission and, if it is missing, shows a permission popup tied to
 * photoPickLauncher. Once permission is granted, launchScanner starts ScanQRActivity through
 * scanLauncher. Results go back as JSON through postResultDelayed and evaluateJS, followed by an
 * alert. lastResult is the shared state: each JavaScript entry point sets it before launching, and
 * every callback reads it as the alert text.
 */
package app.bridge

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.pridalia.dps.mobile.sdk.activity.ScanQRActivity
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import androidx.activity.result.PickVisualMediaRequest
import org.json.JSONObject

/**
 * Every launcher is registered while the object is constructed, so AndroidX requires creating this
 * bridge before the fragment reaches the STARTED state; registering later throws
 * IllegalStateException.
 */
class QrScanBridge(private val fragment: BridgeFragment, private val evaluateJS: (String) -> Unit) :
    QrScanApi {

    /**
     * Holds the alert message and stays empty until scanQRCode or selectQRCodeFromPhotos runs.
     * Success and failure alerts both show this same text.
     */
    private var lastResult: String = ""

    /**
     * Has three outcomes. An OK result with a non-empty extra sends success JSON. An OK result
     * with an empty or missing extra sends failure JSON with an empty value. Any other result only
     * shows an alert: nothing is posted and the popup is not closed.
     */
    private val scanLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // A missing extra yields null, which the isNullOrEmpty check below treats the same
                // as an empty string.
                val scannedData = result.data?.getStringExtra(TextCipher.decode("", 3))

                if (!scannedData.isNullOrEmpty()) {
                    val jsonObject = JSONObject().apply {
                        put(
                            TextCipher.decode("", 1311),
                            TextCipher.decode("", 1209)
                        )
                        put(TextCipher.decode("", 1175), scannedData)
                    }
                    // The JSON reaches the page one second later, while the popup close and the
                    // alert happen at once.
                    postResultDelayed(jsonObject)
                    PermissionHelper.closePermissionPopup(fragment, evaluateJS)
                    val qrSuccessMessage = lastResult
                    DialogHelper.showCustomAlert(
                        fragment.requireContext(), qrSuccessMessage, TextCipher.decode("", 1539),
                        true,
                        true, TextCipher.decode("", 76)
                    )
                } else {
                    val jsonObject = JSONObject().apply {
                        put(TextCipher.decode("", 3), TextCipher.decode("", 4))
                        put(TextCipher.decode("", 703), "")
                    }
                    postResultDelayed(jsonObject)
                    PermissionHelper.closePermissionPopup(fragment, evaluateJS)

                    val alertMsg = lastResult
                    DialogHelper.showCustomAlert(
                        fragment.requireContext(),
                        alertMsg,
                        TextCipher.decode("", 1995),
                        false,
                        true, TextCipher.decode("", 4)

                    )
                }
            } else {
                // In this branch the page is never told the result, because no JSON is posted.
                val alertMsg = lastResult
                DialogHelper.showCustomAlert(
                    fragment.requireContext(),
                    alertMsg,
                    TextCipher.decode("", 65),
                    false,
                    true, TextCipher.decode("", 46)
                )
            }
        }

    /**
     * Ignores the returned result and re-checks camera permission instead, so returning from the
     * launched screen goes on to scan only if permission is now held.
     */
    private val permissionLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            if (PermissionHelper.hasCameraPermission(fragment.requireContext())) {
                launchScanner()
            } else {
                val jsonObject = JSONObject().apply {
                    put(StringCipher.decode(118, ""), StringCipher.decode(245, ""))
                    put(StringCipher.decode(345, ""), "")
                }
                postResultDelayed(jsonObject)
                PermissionHelper.closePermissionPopup(fragment, evaluateJS)

                DialogHelper.showCustomAlert(
                    fragment.requireContext(),
                    lastResult,
                    StringCipher.decode(575, ""),
                    false,
                    false, StringCipher.decode(5, "")
                )
            }
        }

    /**
     * Uses requireActivity, so it throws if the fragment is detached; both permission callbacks
     * and scanQRCode call it.
     */
    fun launchScanner() {
        val intent = Intent(fragment.requireActivity(), ScanQRActivity::class.java)
        scanLauncher.launch(intent)
    }

    /**
     * Uses the RequestPermission contract, so the callback receives only a granted flag. On denial
     * it shows an alert, sends failure JSON, closes the popup, then opens the gallery popup with
     * permissionLauncher as the follow-up.
     */
    private val photoPickLauncher =
        fragment.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                fragment.onPermissionGranted(TextCipher.decode("", -46))
                launchScanner()
            } else {
                DialogHelper.showCustomAlert(
                    fragment.requireContext(), lastResult, TextCipher.decode("", -28), false, false,
                    TextCipher.decode("", 1539)
                )

                val jsonObject = JSONObject().apply {
                    put(TextCipher.decode("", 38), TextCipher.decode("", 121))
                    put(TextCipher.decode("", 30), "")
                }
                postResultDelayed(jsonObject)
                PermissionHelper.closePermissionPopup(fragment, evaluateJS)

                PermissionHelper.openGalleryPermissionPopup(fragment,
                    103, permissionLauncher)
            }
        }

    @JavascriptInterface
    override fun selectQRCodeFromPhotos() {
        // Set before the picker opens, so mediaPickLauncher passes the current message to
        // ImageLoadTask.
        lastResult = ResourceProvider.qrScanSuccessMessage
        mediaPickLauncher.launch(
            PickVisualMediaRequest(
                ActivityResultContracts.PickVisualMedia.ImageOnly
            )
        )
    }

    @JavascriptInterface
    override fun scanQRCode() {
        lastResult = ResourceProvider.qrScanSuccessMessage

        val context = fragment.requireContext()

        // Has three cases: with permission already held it scans at once; a matching config entry
        // supplies the popup texts; otherwise the popup gets empty title and message.
        if (PermissionHelper.hasCameraPermission(context)) {
            launchScanner()
        } else if (fragment.getBridgeConfig().getAppPermissionsMap()
                .containsKey(StringCipher.decode(23, ""))
        ) {
            val permissionsMap =
                fragment.getBridgeConfig().getAppPermissionsMap()[StringCipher.decode(-97, "")]!!
            PermissionHelper.openAppPermissionPopup(
                fragment,
                permissionsMap[StringCipher.decode(62, "")].toString(),
                permissionsMap[StringCipher.decode(86, "")].toString(),
                StringCipher.decode(6, ""),
                StringCipher.decode(945, ""),
                4,
                launcher = photoPickLauncher
            )
        } else {
            PermissionHelper.openAppPermissionPopup(
                fragment,
                "",
                "",
                StringCipher.decode(3, ""),
                StringCipher.decode(1539, ""),
                4,
                launcher = photoPickLauncher,
            )
        }
    }

    /**
     * Posts to the main looper, so evaluateInWebView runs on the main thread whatever thread calls
     * this. A new Handler is created on each call.
     */
    fun postResultDelayed(jsonObject: JSONObject) {
        Handler(Looper.getMainLooper()).postDelayed({
            evaluateInWebView(jsonObject)
        }, 1000L)
    }

    private fun evaluateInWebView(jsonObject: JSONObject) {
        try {
            if (fragment.view != null) {
                // The JSON is placed between two decoded fragments to form the script that is
                // evaluated. The call is skipped when the fragment has no view, and exceptions are
                // swallowed so a late callback cannot crash the app.
                evaluateJS("${TextCipher.decode("", 1891)}${jsonObject}${TextCipher.decode("", 1519)}")
            }
        } catch (_: Exception) {
        }
    }

    /**
     * A null uri, meaning the picker was dismissed, does nothing at all: no JSON and no alert.
     * Otherwise each pick starts its own thread and passes lastResult as it stands at that moment.
     */
    private val mediaPickLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                Thread(
                    ImageLoadTask(uri, fragment, evaluateJS, lastResult)
                ).start()
            }
        }


}
