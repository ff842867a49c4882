package app.bridge

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.provider.ContactsContract
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.qrcode.QRCodeWriter
import com.pridalia.dps.mobile.sdk.activity.ScanQRActivity
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeError
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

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
    private val host = Host()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(host, "bridge").commitNow()
    }

    @Test
    fun permissionStatusReachesThePage() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        host.permissions.checkPermissions()
        val script = host.scripts.single()
        val status = JSONObject(script.substringAfter("onPermissionStatus(").substringBeforeLast(");"))
        assertTrue(status.getBoolean("camera"))
        assertEquals(false, status.getBoolean("contacts"))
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
        host.page.scanQRCode()
        val launch = shadowOf(activity).nextStartedActivityForResult.intent
        val scanner = Robolectric.buildActivity(ScanQRActivity::class.java, launch)
            .apply { get().setTheme(androidx.appcompat.R.style.Theme_AppCompat) }.setup().get()
        val matrix = QRCodeWriter().encode("https://bank.example/pay", BarcodeFormat.QR_CODE, 200, 200)
        val pixels = IntArray(200 * 200) { if (matrix[it % 200, it / 200]) 0xFF000000.toInt() else -1 }
        assertTrue(scanner.binding.barcodeScanner.barcodeView.decodeFrame(RGBLuminanceSource(200, 200, pixels)))
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals("https://bank.example/pay", shadowOf(scanner).resultIntent.getStringExtra(""))
        assertTrue(scanner.isFinishing)
    }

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
