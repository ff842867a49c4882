package com.banking.bankinglibrary.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Dollar amounts as the app shows them ("$1,234.50") and as it sends them ("1234.50"). */
object AmountFormatter {
    /** "1234.5" becomes "$1,234.50"; text that is not a number is returned as it is. */
    @JvmStatic
    fun formatAmount(amount: String): String {
        val value = amount.toBigDecimalOrNull() ?: return amount
        return "$" + DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US)).format(value)
    }

    /** "$1,234.5" becomes "1234.50"; throws NumberFormatException for text that is not an amount. */
    @JvmStatic
    fun normalizeAmount(amount: String): String =
        BigDecimal(Utils.cleanAmount(amount)).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
