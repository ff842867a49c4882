/*
 * Gives the web view one object whose JavaScript-callable methods each forward to one of nine
 * feature bridges built with the instance. Six bridges get both the fragment and evaluateJS; the
 * share, popup and session bridges get only the fragment. Network status and device info both go
 * to the same ConnectivityBridge.
 */
package app.bridge

import android.app.Activity
import android.webkit.JavascriptInterface
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import java.text.ParseException
import org.json.JSONException

/**
 * Exposes the native bridges to JavaScript in the web view.
 */
class JavascriptBridge(
    val activity: Activity?,
    val fragment: BridgeFragment,
    val evaluateJS: (String) -> Unit
) : NetworkStatusHandler,
    PermissionListener,
    ContactsJsApi,
    LocationProvider,
    QrScanApi,
    JsPhotoApi,
    PhotoShareApi,
    PopupApi,
    FetchListener {

    /**
     * All bridges are built eagerly in field order when this object is created, so an exception in
     * any constructor, such as the ConnectivityBridge lookup, fails the whole construction.
     */
    val networkBridge = ConnectivityBridge(fragment, evaluateJS)
    val permissionBridge = PermissionBridge(fragment, evaluateJS)
    val contactsBridge = ContactsBridge(fragment, evaluateJS)
    val locationBridge = LocationBridge(fragment, evaluateJS)
    val qrCodeBridge = QrScanBridge(fragment, evaluateJS)
    val photoBridge = PhotoPickerBridge(fragment, evaluateJS)
    val shareBridge = PhotoShareBridge(fragment)
    val popupBridge = PopupBridge(fragment)
    val sessionBridge = WebBridge(fragment)

    @JavascriptInterface
    override fun checkNetworkStatus() = networkBridge.checkNetworkStatus()

    /**
     * Both exceptions are declared so callers see what ConnectivityBridge.getDeviceInfo may throw.
     */
    @Throws(IllegalAccessException::class, JSONException::class)
    @JavascriptInterface
    override fun getDeviceInfo() = networkBridge.getDeviceInfo()

    @JavascriptInterface
    override fun checkPermissions() = permissionBridge.checkPermissions()

    @Throws(ParseException::class, JSONException::class)
    @JavascriptInterface
    override fun getContacts() = contactsBridge.getContacts()

    @JavascriptInterface
    override fun getOneContact() = contactsBridge.getOneContact()

    @JavascriptInterface
    override fun getLocation() = locationBridge.getLocation()

    @JavascriptInterface
    override fun scanQRCode() = qrCodeBridge.scanQRCode()

    @JavascriptInterface
    override fun selectQRCodeFromPhotos() = qrCodeBridge.selectQRCodeFromPhotos()

    /**
     * Size limits are passed through unchanged; any scaling is up to PhotoPickerBridge.
     */
    @JavascriptInterface
    override fun takePhoto(maxWidth: Int, maxHeight: Int) = photoBridge.takePhoto(
        maxWidth,
        maxHeight
    )

    @JavascriptInterface
    override fun selectFromPhotos(maxWidth: Int, maxHeight: Int) = photoBridge.selectFromPhotos(
        maxWidth,
        maxHeight
    )

    @JavascriptInterface
    override fun sharePhoto(base64Image: String, text: String?, url: String?) =
        shareBridge.sharePhoto(base64Image, text, url)

    @JavascriptInterface
    override fun printPhoto(base64Image: String, text: String?, url: String?) =
        shareBridge.printPhoto(base64Image, text, url)

    @JavascriptInterface
    override fun shareText(text: String, url: String?) =
        shareBridge.shareText(text, url)

    /**
     * The two fetchTag overloads differ only in argument count, which is how a JavaScript call
     * selects between them.
     */
    @JavascriptInterface
    override fun fetchTag(name: String) = sessionBridge.fetchTag(name)

    @JavascriptInterface
    override fun fetchTag(name: String, url: String) = sessionBridge.fetchTag(name, url)

    /**
     * sessionTimeout likewise has a no-argument and a one-name form, both forwarded to WebBridge.
     */
    @JavascriptInterface
    override fun sessionTimeout() = sessionBridge.sessionTimeout()

    @JavascriptInterface
    override fun sessionTimeout(name: String) = sessionBridge.sessionTimeout(name)

    @JavascriptInterface
    override fun dismissPopup() = popupBridge.dismissPopup()
}
