package com.obvora.external.pulsate.common

/** A currency of a revenue event, sent by its symbol. */
enum class PulsateCurrency(val mCurrencySymbol: String) {
    USD("USD"),
    EUR("EUR"),
    GBP("GBP")
}
