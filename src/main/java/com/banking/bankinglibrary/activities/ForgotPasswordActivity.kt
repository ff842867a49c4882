/*
 * Opens the intent's URL in a full-screen WebView and sends the headers from the intent with the
 * request.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * The bank's forgotten-password pages in a web view: WEBVIEW_REQUEST_URL, loaded with the
 * headers of KEY_WEBVIEW_REQUEST_HEADER (a HashMap<String, String>).
 */
class ForgotPasswordActivity : AppCompatActivity() {
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val headers = intent.getSerializableExtra(KEY_WEBVIEW_REQUEST_HEADER) as? HashMap<String, String> ?: HashMap()
        // With no URL nothing loads, and the screen stays blank.
        intent.getStringExtra(WEBVIEW_REQUEST_URL)?.let { webView.loadUrl(it, headers) }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val WEBVIEW_REQUEST_URL = "WEBVIEW_REQUEST_URL"
        const val KEY_WEBVIEW_REQUEST_HEADER = "KEY_WEBVIEW_REQUEST_HEADER"
    }
}
