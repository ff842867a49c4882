package com.banking.bankinglibrary.webinterface

/** What the cards page can ask of the device wallets. */
interface JsBridge {
    fun initialize()
    fun containsCard(cardDigits: String)
    fun pushCard(cardDigits: String, walletName: String?)
    fun viewMockWallet()
    fun returnCardOpaqueData(cardOpaqueData: String?)
}
