package app.presenter

import android.view.ViewGroup
import base.HostFragment
import com.banking.bankinglibrary.aspects.AspectWebView
import com.banking.core.models.response.AspectsResponseModel

/**
 * Shows the aspects the service sent, each in its own aspect web view inside the container; those
 * meant only for the home page are left out unless the container is the home page's.
 */
class AspectPresenter(private val container: ViewGroup, private val homePage: Boolean = false) {

    /** The views are built on the container's thread, whichever thread the answer came on. */
    fun updateAspects(response: AspectsResponseModel) {
        container.post { show(response) }
    }

    private fun show(response: AspectsResponseModel) {
        HostFragment.aspectWebViews.removeAll { it.parent === container }
        container.removeAllViews()
        response.aspects.orEmpty().forEachIndexed { index, aspect ->
            val webView = AspectWebView(container.context)
            webView.mobileAspectId = index.toString()
            webView.aspect = aspect
            // Configured before it is added: its plain layout params then become the container's own kind.
            webView.configureWebView(container)
            if (webView.showOnlyOnHomePage == true && !homePage) return@forEachIndexed
            container.addView(webView)
            HostFragment.aspectWebViews.add(webView)
        }
    }
}
