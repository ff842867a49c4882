package com.obvora.external.pulsate

import com.obvora.external.pulsate.common.PulsateCurrency

/** A purchase the app records: event name, amount and currency. */
data class PulsateRevenueEvent(
    val mEventName: String,
    val mAmount: Double,
    val mCurrency: PulsateCurrency
)
