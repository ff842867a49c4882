/*
 * Shows a web page in the activity, loading the "URL" extra, sending PDF links to a document
 * viewer, and enabling JavaScript, DOM storage and zoom. The WebViewClient shows the spinner
 * whenever a page starts. When a page finishes, an error title, or an empty title after the
 * reloads run out, hides the web view behind a warning overlay. A titled page instead hides the
 * spinner and sets the activity title. Back steps through the web history before leaving the
 * activity.
 */
package com.banking.nydig.flow.webview.controller

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import x9.WebViewActivityBinding

class NydigWebViewController : Hilt_NydigWebViewController() {

    /**
     * One count shared by every page load in this activity.
     */
    private var retryCount = 0

    lateinit var activityBinding: WebViewActivityBinding

    lateinit var url: String

    override fun onBackPressed() {
        if (activityBinding.webView.canGoBack()) {
            activityBinding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityBinding = WebViewActivityBinding.inflate(layoutInflater)

        setContentLayout(activityBinding.root, true)

        showLoadingIndicator()

        // A missing extra becomes "", which toViewableUrl reports with the warning overlay.
        url = intent.getStringExtra("URL") ?: ""
        setupWebView()
    }

    /**
     * Examples: "a/b.pdf" is wrapped in the viewer URL; "" shows the overlay and is returned as
     * ""; null shows the overlay and returns "". The check is case-sensitive, so ".PDF" is loaded
     * directly.
     */
    fun toViewableUrl(url: String?): String {
        url?.let {
            // PDFs are shown through the Google Docs viewer
            if (it.endsWith(".pdf")) {
                return "https://docs.google.com/viewerng/viewer?url=$it"
            } else if (it.isEmpty()) {
                showWarningOverlay()
            }
            return it
        }

        showWarningOverlay()
        return ""
    }

    fun setupWebView() {
        setupToolbar(activityBinding.toolbarLayout)

        setupWebViewClient()
        activityBinding.webView.loadUrl(toViewableUrl(url))
        activityBinding.webView.settings.javaScriptEnabled = true
        activityBinding.webView.settings.domStorageEnabled = true
        activityBinding.webView.settings.setSupportZoom(true)
    }

    fun setupWebViewClient() {
        activityBinding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                showLoadingIndicator()
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                when {
                    // Matches the title of the page the web view shows when a load fails.
                    view?.title == "Webpage not available" -> {
                        view?.visibility = View.INVISIBLE
                        showWarningOverlay()
                    }
                    view?.title.isNullOrEmpty() -> {
                        // A page without a title is reloaded up to three times before giving up
                        if(retryCount < 3) {
                            // Trace: untitled finishes at counts 0, 1 and 2 trigger reloads; the
                            // fourth untitled finish, at count 3, gives up.
                            retryCount += 1
                            view?.reload()
                        } else {
                            view?.visibility = View.INVISIBLE
                            showWarningOverlay()
                        }
                    }
                    else -> {
                        hideLoadingIndicator()
                        setTitle(view?.title ?: "")
                        super.onPageFinished(view, url)
                    }
                }
            }
        }
        activityBinding.webView.settings.defaultTextEncodingName = "utf-8"
    }
}
