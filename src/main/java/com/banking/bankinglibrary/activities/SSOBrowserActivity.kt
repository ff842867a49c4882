package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.banking.bankinglibrary.controller.IFSActivityController

/**
 * A partner's or the institution's web page reached by single sign-on: loaded with the session's
 * sign-on headers, under the given title.
 */
class SSOBrowserActivity : IFSActivityController() {

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        intent.getStringExtra("KEY_SSO_WEBVIEW_TITLE")?.let { setActionBarTitle(it) }
        if (intent.getBooleanExtra("KEY_SSO_HIDE_TOOLBAR", false)) setActionBarVisibility(View.GONE)
        webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentWithHeader(webView, false)
        @Suppress("UNCHECKED_CAST")
        val headers = intent.getSerializableExtra("KEY_SSO_REQUEST_HEADER") as? Map<String, String>
        intent.getStringExtra("KEY_SSO_REQUEST_URL")?.let { webView.loadUrl(it, headers.orEmpty()) }
    }
}
