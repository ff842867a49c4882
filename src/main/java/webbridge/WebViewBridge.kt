/*
 * Carries calls from JavaScript in the web views listed in HostFragment.aspectWebViews into native
 * code. One call stores layout locations on matching web views. The other parses a JSON request
 * description, sends it with OkHttp and hands the response back to every listed web view as a
 * script. buildRequest fills a blank Cookie header from cookieHeader only when the target host
 * matches the bank service's base URL.
 */
package webbridge

import android.net.Uri
import android.webkit.JavascriptInterface
import base.HostFragment
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.TokenApiDetailsModel
import com.banking.core.network.ServiceClient
import com.google.gson.Gson
import logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import textutil.StringUtil
import java.io.IOException

class WebViewBridge {
    /** ---------- WebView helpers ---------- */

    fun cookieHeader(): String =
        Utils.getCookies().entries.joinToString("; ")

    /**
     * Returns null when the description has no url, so the caller sends nothing.
     */
    fun TokenApiDetailsModel.buildRequest(): Request? {
        if (url == null) return null
        // The session's cookies go only to the bank service, whose answers set them
        val serviceHost = Uri.parse(ServiceClient.baseUrl(Utils.getAppContext())).host
        val toServiceHost = serviceHost != null && Uri.parse(url).host.equals(serviceHost, ignoreCase = true)

        return Request.Builder()
            .url(url!!)
            .apply {
                // The body object is serialized by Gson as JSON; with no body, requestBody stays
                // null.
                var requestBody: RequestBody? = null
                if (this@buildRequest.body != null) {
                    val jsonBody = Gson().toJson(this@buildRequest.body)
                    requestBody = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaType())
                }
                // The method is set only when one is given; otherwise the builder keeps its
                // default GET.
                this@buildRequest.method?.let { method(it, requestBody) }
                this@buildRequest.headers?.forEach { (name, value) ->
                    if (StringUtil.isEqual(name.lowercase(), "cookie") && value.isBlank() && toServiceHost) {
                        addHeader(name, cookieHeader())
                    } else {
                        addHeader(name, value)
                    }
                }
            }
            .build()
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun sizeAndLocation(message: String) {
        // Throws JSONException if the message is not JSON or lacks aspectLocations.
        val jsonObject = JSONObject(message)
        // With a mobileAspectId, only web views with that id are updated; without one, every web
        // view gets the same array.
        HostFragment.aspectWebViews.forEach { webView ->
            if (jsonObject.has("mobileAspectId")) {
                if (webView.mobileAspectId == jsonObject["mobileAspectId"]) {
                    webView.location = jsonObject.getJSONArray("aspectLocations")
                }
            } else {
                webView.location = jsonObject.getJSONArray("aspectLocations")
            }
        }
    }

    @JavascriptInterface
    fun tokenApiDetails(message: String) {
        // Malformed JSON yields null, so no request is sent and JavaScript receives no event.
        val requestModel = try {
            Gson().fromJson(message, TokenApiDetailsModel::class.java)
        } catch (exception: Exception) {
            null
        }
        val request: Request? = requestModel?.buildRequest()

        if (request != null) {
            val client: OkHttpClient = OkHttpClient()
            try {
                // This blocking call runs on the thread that invoked the bridge method.
                val response = client.newCall(request).execute()
                val responseBody = response.body
                val resBody = responseBody?.string()
                Logger.log("Response received with code:%s", response.code)
                // Quoted as a JavaScript string literal so the body cannot break out of JSON.parse
                val finalResBody = if (resBody != null) JSONObject.quote(resBody) else "\"null\""

                // A body of {"a":1} becomes the literal "{\"a\":1}", which JSON.parse turns back
                // into the object. A missing body becomes "null" and parses to null.
                HostFragment.aspectWebViews.forEach { webView ->
                    val js = """ 
                            window.dbk = window.dbk ?? {};
                            window.dbk.tokenResponse = JSON.parse($finalResBody);
                            window.dispatchEvent(new Event('apiToken:ready'));
                        """
                    // evaluateJavascript must run on the web view's UI thread, so the script is
                    // queued there with post.
                    webView.post { webView.evaluateJavascript(js, null) }
                }
            } catch (e: IOException) {
                // A failed call is only logged, and no web view receives apiToken:ready.
                Logger.log("Failed to send request:%s", e.message)
            }
        }
    }
}
