/*
 * Inflates the web view screen layout and exposes its root, toolbar and web view as typed fields
 * through the ViewBinding interface. The constructor is private, so the companion's inflate is the
 * only way to build one.
 */
package x9

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.banking.nydig.R

/** View binding of web_view_activity: a toolbar over a web view. */
class WebViewActivityBinding private constructor(
    private val rootView: View,
    val toolbarLayout: Toolbar,
    val webView: WebView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): WebViewActivityBinding {
            // The layout is inflated with no parent and is not attached, so the caller must place
            // the returned root, for example as activity content.
            val root = inflater.inflate(R.layout.web_view_activity, null, false)
            return WebViewActivityBinding(root, root.findViewById(R.id.toolbar_layout), root.findViewById(R.id.web_view))
        }
    }
}
