package com.banking.bankinglibrary.webinterface

/** The cards page's side of a card push: asked for the card's opaque data when a wallet needs it. */
object JSInterface {
    /** Asks the page now showing the cards for the opaque data; set by the screen that shows it. */
    @JvmStatic
    var opaqueDataRequest: (() -> Unit)? = null

    @JvmStatic
    fun promptFragmentCardOpaqueData() {
        opaqueDataRequest?.invoke()
    }
}
