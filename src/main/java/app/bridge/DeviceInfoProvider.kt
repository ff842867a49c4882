/*
 * Collects device, locale and screen details, and the app's package and version, for the page. The
 * three info classes hold plain fields, which DeviceInfoJson turns into JSON members named after
 * them.
 */
package app.bridge

import android.content.Context
import android.os.Build
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

/** What the page may learn about the device, grouped as the page asks for it. */
object DeviceInfoProvider {

    class PrimaryInfo(val manufacturer: String, val model: String, val osVersion: String, val sdkLevel: Int)

    class GlobalInfo(val language: String, val country: String, val timeZone: String)

    class SecondaryInfo(val widthPixels: Int, val heightPixels: Int, val density: Float)

    /**
     * A null context gives null, though the Build values need none.
     */
    fun primaryInfo(context: Context?): PrimaryInfo? = context?.let {
        PrimaryInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT)
    }

    /**
     * Codes come from the default locale and time zone, e.g. "en", "US", "Europe/Berlin".
     */
    fun globalInfo(): GlobalInfo =
        Locale.getDefault().let { GlobalInfo(it.language, it.country, TimeZone.getDefault().id) }

    fun secondaryInfo(context: Context?): SecondaryInfo? = context?.resources?.displayMetrics?.let {
        SecondaryInfo(it.widthPixels, it.heightPixels, it.density)
    }

    /** The app the page runs in: its package and version. */
    fun contextInfo(context: Context?): JSONObject {
        val json = JSONObject()
        if (context != null) {
            json.put("packageName", context.packageName)
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName is sent as an empty string.
            json.put("versionName", info.versionName ?: "")
        }
        // With a null context the object stays empty.
        return json
    }
}
