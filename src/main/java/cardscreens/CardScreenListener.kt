package cardscreens

import androidx.fragment.app.Fragment
import cardlogs.CardLoggerListener
import com.banking.cardhub.controllers.CardHubController

/** Hears which card app screen the controller shows and hands it to the logger. */
class CardScreenListener(private val controller: CardHubController) {
    private var loggerListener: CardLoggerListener? = null

    fun setLoggerListener(listener: CardLoggerListener) {
        loggerListener = listener
    }

    fun onScreenShown(fragment: Fragment) {
        loggerListener?.log("${controller.javaClass.simpleName} shows ${fragment.javaClass.simpleName}")
    }
}
