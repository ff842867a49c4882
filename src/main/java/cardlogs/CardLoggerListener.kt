package cardlogs

import com.banking.cardhub.controllers.CardHubController
import logging.Logger

/** Logs the card app's screens for the controller it is attached to. */
class CardLoggerListener {
    private var controller: CardHubController? = null

    fun attach(controller: CardHubController) {
        this.controller = controller
    }

    fun log(message: String) {
        if (controller != null) Logger.log("CardHub: %s", message)
    }
}
