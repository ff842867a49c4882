/*
 * Builds the deposit insurance notice from two string resources. They are read again on each
 * getInsuranceInfo() call and wrapped in a holder that only exposes them through two getters.
 */
package com.banking.bankinglibrary.utils

import com.banking.bankinglibrary.R

/**
 * The deposit insurance notice shown under the login form.
 */
object InsuranceConfig {
    class InsuranceInfo(private val primaryText: String, private val secondaryText: String) {
        fun getPrimaryText() = primaryText

        fun getSecondaryText() = secondaryText
    }

    @JvmStatic
    fun getInsuranceInfo() = InsuranceInfo(
        Utils.getStringById(R.string.insurance_primary_text),
        Utils.getStringById(R.string.insurance_secondary_text)
    )
}
