package app.bridge

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import android.os.Bundle
import android.os.Looper
import android.provider.ContactsContract
import androidx.fragment.app.FragmentActivity
import com.banking.bankinglibrary.activities.LandingPageActivity
import com.banking.bankinglibrary.activities.ZelleController
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.userConfiguration.FiservZelleConfiguration
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.pridalia.dps.mobile.sdk.activity.ScanQRActivity
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeError
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import session.SessionHolder
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    /** The web container with the bridges the page would call, built while the fragment is created. */
    class Host : BridgeFragment() {
        val scripts = mutableListOf<String>()
        lateinit var permissions: PermissionBridge
        lateinit var contacts: ContactsBridge
        lateinit var web: WebBridge
        lateinit var popup: PopupBridge
        lateinit var page: JavascriptBridge

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val evaluate: (String) -> Unit = { scripts.add(it) }
            permissions = PermissionBridge(this, evaluate)
            contacts = ContactsBridge(this, evaluate)
            web = WebBridge(this)
            popup = PopupBridge(this)
            page = JavascriptBridge(activity, this, evaluate)
        }
    }

    private lateinit var activity: FragmentActivity
    private val host = Host().apply { arguments = Bundle().apply { putString(BridgeFragment.ARG_URL, PAGE) } }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(host, "bridge").commitNow()
    }

    @Test
    fun theContainerShowsTheShippedPageAndAnswersItsCalls() {
        val page = shadowOf(host.webView)
        assertEquals(PAGE, page.lastLoadedUrl)
        assertTrue(activity.assets.open("bridge/index.html").reader().readText().contains("${BridgeFragment.INTERFACE_NAME}["))
        val bridge = page.getJavascriptInterface(BridgeFragment.INTERFACE_NAME) as JavascriptBridge
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        bridge.checkPermissions()
        ShadowLooper.idleMainLooper()
        val status = JSONObject(page.lastEvaluatedJavascript.substringAfter("onPermissionStatus(").substringBeforeLast(");"))
        assertTrue(status.getBoolean("camera"))
        assertEquals(false, status.getBoolean("contacts"))
        // The device info's keys and the script around it are hidden strings: only the app part can be told apart.
        bridge.getDeviceInfo()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(page.lastEvaluatedJavascript.contains("\"packageName\":\"${activity.packageName}\""))
    }

    @Test
    fun contactsAreReadAndCachedForThePage() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        host.contacts.getContacts()
        val deadline = System.currentTimeMillis() + 5000
        while (host.scripts.none { it.contains("onContacts") } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(host.scripts.single().contains("\"contacts\":[]"))
        assertEquals("[]", ContactsReader.read(activity, ContactsReader.KEY_CONTACTS))
    }

    @Test
    fun pickingOneContactOpensTheSystemPicker() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        host.contacts.getOneContact()
        assertEquals(ContactsContract.Contacts.CONTENT_URI, shadowOf(activity).nextStartedActivityForResult.intent.data)
    }

    @Test
    fun linksOpenOutsideAndUnsupportedCallsRaise() {
        host.web.fetchTag("help", "https://bank.example/help")
        assertEquals("https://bank.example/help", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(runCatching { host.web.fetchTag("help") }.exceptionOrNull() is BridgeError)
        assertTrue(runCatching { host.web.fetchTag("help", "  ") }.exceptionOrNull() is BridgeError)
    }

    @Test
    fun thePageClosesItsPopup() {
        host.popup.dismissPopup()
        ShadowLooper.idleMainLooper()
        assertTrue(host.isRemoving || !host.isAdded)
    }

    @Test
    fun thePageScansAQrCodeWithTheCamera() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        host.page.scanQRCode()
        val launch = shadowOf(activity).nextStartedActivityForResult.intent
        val scanner = Robolectric.buildActivity(ScanQRActivity::class.java, launch)
            .apply { get().setTheme(androidx.appcompat.R.style.Theme_AppCompat) }.setup().get()
        val preview = scanner.binding.barcodeScanner.barcodeView
        val formats = { ReflectionHelpers.getField<Collection<BarcodeFormat>?>(preview.decoderFactory, "decodeFormats")?.toList() }
        assertEquals(listOf(BarcodeFormat.QR_CODE), formats())
        // The device's replacements: a display surface for the preview, then one camera frame showing the code.
        val texture = (0 until preview.childCount).map { preview.getChildAt(it) }.filterIsInstance<TextureView>().single()
        val surface = SurfaceTexture(0)
        texture.setSurfaceTexture(surface)
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(surface, preview.width, preview.height)
        val manager = ReflectionHelpers.callInstanceMethod<Any>(preview.cameraInstance, "getCameraManager")
        var camera: Camera? = null
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            camera = ReflectionHelpers.getField<Camera?>(manager, "camera")
            if (camera != null && shadowOf(camera).isPreviewing) break
            Thread.sleep(20)
        }
        val size = camera!!.parameters.previewSize
        val matrix = QRCodeWriter().encode("https://bank.example/pay", BarcodeFormat.QR_CODE, 160, 160)
        val frame = ByteArray(size.width * size.height * 3 / 2) { i ->
            val x = i % size.width - (size.width - 160) / 2
            val y = i / size.width - (size.height - 160) / 2
            if (x in 0 until 160 && y in 0 until 160 && matrix[x, y]) 0 else -1
        }
        while (System.currentTimeMillis() < deadline + 5000 && !scanner.isFinishing) {
            shadowOf(camera).invokePreviewCallback(frame)
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals("https://bank.example/pay", shadowOf(scanner).resultIntent.getStringExtra(""))
        assertTrue(scanner.isFinishing)
        scanner.binding.rotateCamera.performClick()
        assertEquals(listOf(BarcodeFormat.QR_CODE), formats())
    }

    private companion object {
        const val PAGE = "file:///android_asset/bridge/index.html"
    }

    @Test
    fun theZelleFeatureOfTheNavigationOpensTheShippedPageForUsersWhoHaveIt() {
        val landing = Robolectric.buildActivity(LandingPageActivity::class.java).setup().get()
        val zelle = Item("Zelle", null, "zelle", "Zelle", null, null, Item.Type.STANDARD)
        landing.handleFeatureItem(zelle)
        assertNull(shadowOf(landing).nextStartedActivity)
        val configuration = UserConfigurationDataContainer().apply { pridaliaZelleConfiguration = FiservZelleConfiguration().apply { isEnabled = true } }
        SessionHolder.getInstance().setValue(UserConfigurationDataContainer::class.java.name, configuration)
        landing.handleFeatureItem(zelle)
        val screen = Robolectric.buildActivity(ZelleController::class.java, shadowOf(landing).nextStartedActivity).setup().get()
        val container = screen.supportFragmentManager.findFragmentByTag(ZelleController.TAG) as BridgeFragment
        assertEquals(PAGE, shadowOf(container.webView).lastLoadedUrl)
        container.javascriptBridge!!.dismissPopup()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theNetworkStatusIsSentWhenANetworkComesAndGoes() {
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val others = shadowOf(connectivity).networkCallbacks.toSet()
        host.page.checkNetworkStatus()
        val callback = (shadowOf(connectivity).networkCallbacks - others).single()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The device has no network yet: "not connected"; then connected and lost. The scripts themselves are hidden strings.
        assertEquals(1, host.scripts.size)
        val network = ShadowNetwork.newInstance(7)
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(network, internet)
        callback.onAvailable(network)
        callback.onLost(network)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(3, host.scripts.size)
        // A second check replaces the first one's callback.
        host.page.checkNetworkStatus()
        assertEquals(1, (shadowOf(connectivity).networkCallbacks - others).size)
    }

    @Test
    fun thePageTakesAPhotoFittedToItsBoundsOrHearsItWasRefused() {
        host.page.takePhoto(100, 100)
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(false, photo().getBoolean("success"))
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        host.page.takePhoto(100, 100)
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)))
        val image = Base64.decode(photo().getString("image"), Base64.DEFAULT)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeByteArray(image, 0, image.size, it) }
        assertEquals(100 to 50, options.outWidth to options.outHeight)
    }

    @Test
    fun thePageChoosesAPhotoFromTheGallery() {
        host.page.selectFromPhotos(0, 0)
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        val uri = Uri.parse("content://media/external/images/media/7")
        shadowOf(activity.contentResolver).registerInputStream(uri, png(30, 20).inputStream())
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        assertTrue(photo().getBoolean("success"))
    }

    @Test
    fun sharingTextOpensTheChooserAnImageStopsAtItsHiddenFileNameAndPrintingReachesThePrintManager() {
        host.page.shareText("Our branch hours", "https://bank.example/branches")
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The text's and the link's extras have one (hidden) name: the link, put last, is what is shared.
        assertEquals("https://bank.example/branches", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(""))
        val image = Base64.encodeToString(png(30, 20), Base64.DEFAULT)
        host.page.sharePhoto(image, "Receipt", null)
        // The shared image's file name is a hidden string: writing it fails and the error alert is shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        // Printing reaches Android's print manager, which has no print service on this device.
        host.page.printPhoto(image, null, null)
        assertTrue(ShadowLog.getLogsForTag("PrintManager").any { it.msg.contains("print not available") })
    }

    @Test
    fun aSessionTimeoutTellsTheUserAndClosesTheContainer() {
        host.page.sessionTimeout()
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(host.isRemoving || !host.isAdded)
    }

    private fun photo(): JSONObject {
        ShadowLooper.idleMainLooper()
        return JSONObject(host.scripts.last().substringAfter("onPhoto(").substringBeforeLast(");"))
    }

    private fun png(width: Int, height: Int): ByteArray =
        ByteArrayOutputStream().also { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    @Test
    fun contactCacheAgeAndPhotoBounds() {
        val interval = ResourceProvider.difference(ResourceProvider.shift(24, "2026-01-01 10:00:00"), "2026-01-02 09:30:00")
        assertEquals(0L, interval.hours())
        assertEquals(30L, interval.minutes())
        assertTrue(ResourceProvider.difference("2026-01-01 10:00:00", "2026-01-02 10:00:00").hours() < 0)
        val bridge = PhotoPickerBridge(Host(), {})
        val photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        val fitted = bridge.fit(photo, 100, 100)
        assertEquals(100 to 50, fitted.width to fitted.height)
        assertTrue(bridge.fit(photo, 0, 0) === photo)
    }
}
