/*
 * Shows one aspect as web content and lets touches reach it only inside hotspot rectangles. The
 * caller sets aspect, mobileAspectId and location, then calls configureWebView. That call parses
 * the aspect's JSON description, installs a client, and loads either the snippet as HTML or an
 * empty page. When a page finishes, the client injects a session lookup and runs the snippet; when
 * a link is followed, it opens an overlay browser in rootLayout and hides this view until Back is
 * tapped. Stored cookies are written for links on the aspect's own host and expired again on Back,
 * and flings seen by onTouchEvent move a page index.
 */
package com.banking.bankinglibrary.aspects

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.banking.bankinglibrary.tab.components.TextView
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.utils.DeviceCapabilities
import com.banking.bankinglibrary.utils.ThemeUtils
import com.banking.core.models.response.AspectsDescriptionModel
import com.banking.core.models.response.AspectsResponseModel
import com.google.gson.Gson
import helpers.ValueComparator
import session.SessionHolder
import org.json.JSONArray
import webbridge.WebViewBridge
import timber.log.Timber

@SuppressLint("SetJavaScriptEnabled")
class AspectWebView : WebView {
    /**
     * Declared as a global of the same name in front of the snippet each time a page finishes; a
     * null value becomes the text null inside the quotes.
     */
    var mobileAspectId: String? = null
    /**
     * Hotspot list read on every touch. Entry 0 must also carry webHeight and webWidth, the page
     * size the rectangles were measured in. Each entry carries x, y, width and height, any of
     * which may end in px in any letter case.
     */
    var location: JSONArray? = null
    var classContext: Context? = null
    var gestureDetector: GestureDetector? = null
    /**
     * Moved one step per fling and clamped to firstPageIndex..lastPageIndex after each step.
     */
    private var currentPageIndex = 1
    private var firstPageIndex= 0
    var lastPageIndex= 0


    /**
     * Must be set before configureWebView, which reads its description once; sourceSnippet is read
     * again at every page finish.
     */
    var aspect: AspectsResponseModel.AspectModel? = null


    /**
     * Filled by configureWebView from the parsed description; stays null when the description is
     * missing, lacks the field or fails to parse.
     */
    var showOnlyOnHomePage: Boolean? = false

    /**
     * Property initializers run before any constructor body, so this listener already exists when
     * initialize hands it to the detector.
     */
    var aspectListener: GestureDetector.SimpleOnGestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
            // Returning false reports the down event itself as unhandled; the fling is still
            // recognised from the events that follow.
            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {


                // Thresholds in pixels per second and pixels. Example: velocityX -1500 with 40 px
                // of vertical drift takes the velocity branch and advances one page. A swipe with
                // 150 px of drift from rawX 500 to 300 takes the distance branch with deltaX 200
                // and also advances.
                val minFlingVelocity = 1000
                val maxVerticalDrift = 100
                // With no starting event nothing moves, but the fling is still reported as
                // consumed.
                if (e1 != null) {
                    val deltaX = e1.rawX - e2.rawX
                    val verticalDifference = Math.abs(e1.rawY - e2.rawY)

                    if (verticalDifference < maxVerticalDrift) {

                        if (Math.abs(velocityX) > minFlingVelocity) {
                            // A negative velocity means the finger moved left, which advances the
                            // page.
                            if (velocityX < 0) {
                                currentPageIndex++
                                if(currentPageIndex>lastPageIndex){
                                    currentPageIndex = lastPageIndex
                                }
                            }
                            else if (velocityX > 0) {
                                currentPageIndex--
                                if(currentPageIndex<firstPageIndex){
                                    currentPageIndex = firstPageIndex
                                }
                            }
                        }
                    } else {
                        // Too much vertical drift: use the horizontal distance instead
                        if (deltaX > 0) {
                            // deltaX is start minus end, so a positive value is a leftward swipe
                            // and advances just as a negative velocity does.
                            currentPageIndex++
                            if(currentPageIndex>lastPageIndex){
                                currentPageIndex = lastPageIndex
                            }
                        } else if (deltaX < 0) {
                            currentPageIndex--
                            if(currentPageIndex<firstPageIndex){
                                currentPageIndex = firstPageIndex
                            }
                        }
                    }
                }
                return true
            }
        }




    /**
     * Every constructor ends in initialize, so classContext and gestureDetector are set however
     * the view is created or inflated.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context)
    }

    /**
     * Expires each cookie named in the stored map for url by writing it empty with a past date and
     * Max-Age=0, then flushes. Cookies the page set under other names are left alone. Does nothing
     * for a null url or an empty map.
     */
    private fun clearCookies(url: String?) {
        if (url == null) return


        val storedCookies = Utils.getCookies()
        if (storedCookies.isNotEmpty()) {
            val cookieManager = CookieManager.getInstance()
            for (name in storedCookies.keys) {
                // Set the cookie with an expired date and Max-Age=0 to ensure it's removed
                val cookieClear = "$name=; expires=Thu, 01 Jan 1970 00:00:00 GMT; Max-Age=0"
                cookieManager.setCookie(url, cookieClear)
            }
            cookieManager.flush()
        }
    }

    private fun initialize(context: Context) {
        classContext = context
        gestureDetector = GestureDetector(
            context,aspectListener)
    }

    /**
     * Sets up settings, the JS bridge and the client, then loads content. Needs aspect and
     * mobileAspectId set first. The Back handler removes the overlay through this view's parent,
     * so rootLayout is expected to be that parent.
     */
    fun configureWebView(rootLayout: ViewGroup) {
        // Set layout params
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Configure WebView settings
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            javaScriptCanOpenWindowsAutomatically = true
        }
        setBackgroundColor(Color.TRANSPARENT)

        // Bridge
        addJavascriptInterface(WebViewBridge(), "JSBridge")

        // Parse aspect description
        var aspectDescription: AspectsDescriptionModel? = null
        // A parse failure is swallowed and leaves aspectDescription null, which later selects the
        // empty page and turns off cookie restoring for links.
        try {
            aspectDescription = Gson().fromJson(
                aspect?.description,
                AspectsDescriptionModel::class.java
            )
        } catch (e: Exception) {
        }
        showOnlyOnHomePage = aspectDescription?.showOnlyOnHomePage

        // Set WebViewClient
        webViewClient = object : WebViewClient() {
            // Runs in the loaded page through a javascript: URL. The ?? keeps an existing
            // window.dbk object and only replaces sessionInfo. The user GUID is read from
            // SessionHolder each time, so it reflects the session when that page finished.
            private fun injectSessionScript() {
                val script =
                """javascript: window.dbk = window.dbk ?? {};
                    window.dbk.sessionInfo = function() { 
                        return { 
                            userGuid: "${SessionHolder.getInstance().getUserGuid()}"
                        };
                    };
                """.trimIndent()
                loadUrl(script)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // 1) Inject session info
                injectSessionScript()

                // 2) Run aspect's source snippet
                val sourceSnippet = aspect?.sourceSnippet
                // The variable is declared first so the snippet can read mobileAspectId as a
                // global; the callback ignores the result.
                val scriptBlock = "var mobileAspectId=\"$mobileAspectId\";$sourceSnippet"
                evaluateJavascript(scriptBlock) { }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
            }

            // Returning true keeps this view from navigating. The link instead loads in a new
            // WebView stacked under a back bar, and the whole overlay is added to rootLayout. This
            // view is made INVISIBLE, so it keeps its layout space.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Opens the link in a mini browser on top of the aspect, with a back button

                val miniBrowserContainerLayout = LinearLayout(view.context).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                }

                val backButtonLayout = LinearLayout(view.context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(16, 16, 16, 16)
                    setBackgroundColor(ThemeUtils.headerBackgroundColor())
                }

                val backButton = TextView(view.context).apply {
                    text = "Back"
                    setPadding(40, 145, 8, 8)
                    textSize = 18f
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(ThemeUtils.headerTextColor())

                    // Back expires the stored cookies for the link, removes the overlay, destroys
                    // its WebView, then reloads the aspect and shows it again.
                    setOnClickListener {
                        clearCookies(url)

                        val parent = view.parent as ViewGroup
                        parent.removeView(miniBrowserContainerLayout)
                        // Stops at the first WebView because removing a child shifts the indices
                        // after it; the overlay holds only one.
                        for (i in 0 until miniBrowserContainerLayout.childCount) {
                            val child = miniBrowserContainerLayout.getChildAt(i)
                            if (child is WebView) {
                                miniBrowserContainerLayout.removeView(child)
                                child.destroy()
                                break
                            }
                        }

                        reload()
                        view.visibility = VISIBLE
                    }

                    backButtonLayout.addView(this)
                }

                // Tablets get a 140 px back bar with less top padding on the label; phones get 320
                // px and keep the 145 px top padding set above.
                if (DeviceCapabilities.isTabletDevice()) {
                    Timber.d("is it a tablet: %s", DeviceCapabilities.isTabletDevice())

                    backButtonLayout.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        140 // Set specific height for back button layout for tablet
                    )

                    backButton.setPadding(40, 50, 8, 8)
                } else {
                    backButtonLayout.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        320 // Set specific height for back button layout for phone
                    )
                }

                // Mini-browser (WebView for the clicked link)
                val miniBrowser = WebView(view.context).apply {
                    // Height 0 with weight 1 lets the mini browser fill whatever height the back
                    // bar leaves.
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0, 1f
                    )
                    settings.apply {
                        javaScriptEnabled = true
                        domStorageEnabled = true
                        loadWithOverviewMode = true
                        useWideViewPort = true
                        javaScriptCanOpenWindowsAutomatically = true
                    }
                    // An empty client makes link taps inside the mini browser load there instead
                    // of being handed to another app.
                    webViewClient = object : WebViewClient() {}
                }

                // Stored cookies are written only when the link's host equals the host of
                // loadWithUrl, ignoring case; links elsewhere open with whatever the cookie
                // manager already holds. Restoring runs before loadUrl so the first request
                // carries the cookies.
                val aspectHost = aspectDescription?.loadWithUrl?.let { Uri.parse(it).host }
                if (aspectHost != null && Uri.parse(url).host.equals(aspectHost, ignoreCase = true)) {
                    restoreCookies(url)
                }
                miniBrowser.loadUrl(url)

                // Build UI
                miniBrowserContainerLayout.addView(backButtonLayout)
                miniBrowserContainerLayout.addView(miniBrowser)
                rootLayout.addView(miniBrowserContainerLayout)

                view.visibility = INVISIBLE

                return true
            }
        }

        // Load aspect content
        if (ValueComparator.areEqual(aspectDescription?.loadType, "HTML")) {
            val htmlContent = aspect?.sourceSnippet
            if (htmlContent != null) {
                loadDataWithBaseURL(
                    aspectDescription?.loadWithUrl,
                    htmlContent,
                    "text/html",
                    "utf-8",
                    null
                )
            }
        } else {
            // Loading a default empty page
            loadData("<!DOCTYPE html><html><body></body></html>", "text/html", "utf-8")
        }
    }

    /**
     * Enables cookie acceptance, writes each stored pair as name=value with no attributes for url,
     * then flushes so the values persist. A null url or an empty map is skipped.
     */
    private fun restoreCookies(url: String?) {
        if (url == null) return

        // Get stored cookies
        val storedCookies = Utils.getCookies()
        if (storedCookies.isNotEmpty()) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)

            // Add each stored cookie to the CookieManager
            for ((key, value) in storedCookies) {
                val cookie = "$key=$value"
                cookieManager.setCookie(url, cookie)
            }

            // Persist cookies after adding them
            cookieManager.flush()
        }
    }

    /**
     * Never takes a gesture away from child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * Consumes a touch only when it lands inside a hotspot from location; otherwise it returns
     * false and leaves the event to the views beneath. With location unset, every touch is
     * declined. An empty array or a missing key throws JSONException, and a value that is not a
     * number after removing px throws NumberFormatException.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val location1 = IntArray(2)
        this.getLocationInWindow(location1)
        val webClickX = ev.rawX
        val webClickY = ev.rawY


        val loc = this.location ?: return false

        val height =
            loc.getJSONObject(0).getString("webHeight")
        val width = loc.getJSONObject(0).getString("webWidth")
        // Scale from page pixels to view pixels. Example: a 1080 px wide view over webWidth 360px
        // gives 3.0, so a spot at x 20px with width 100px accepts ev.x from 60 to 360.
        val deviceHeightFactor =
            this.height.toDouble() / (height.replace("px", "", true)).toDouble()
        val deviceWidthFactor =
            this.width.toDouble() / (width.replace("px", "", true)).toDouble()

       for(i in 0 until  loc.length()) {
           val spot = loc.getJSONObject(i)
           val webClickX2 = spot.getString("x").replace("px", "", true).toDouble()
           val webClickY2 = spot.getString("y").replace("px", "", true).toDouble()
           val webHeight2 = spot.getString("height").replace("px", "", true).toDouble()
           val webWidth2 = spot.getString("width").replace("px", "", true).toDouble()

           // Check if the touch coordinates fall within the bounds of the element's location
           val xInWebView = ev.x
           val yInWebView = ev.y - 70
           val isWithinBounds =
               xInWebView >= webClickX2 * deviceWidthFactor &&
                       xInWebView <= (webClickX2 + webWidth2) * deviceWidthFactor &&
                       yInWebView >= webClickY2 * deviceHeightFactor &&
                       yInWebView <= (webClickY2 + webHeight2) * deviceHeightFactor

           if (isWithinBounds) {

               // Only in-bounds events reach the detector, so flings are tracked from hotspot
               // touches. Either way the event goes on to WebView's own handling, which passes it
               // to the page.
               if (gestureDetector?.onTouchEvent(ev) == true) {
                   return super.onTouchEvent(ev)
               }
               return super.onTouchEvent(ev)
           }
       }
        // No hotspot contained the touch.
        return false
    }

}
