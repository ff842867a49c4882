package com.banking.bankinglibrary.utils

/** The login id as the service knows it: trimmed and in lower case. */
object LoginIdFormatter {
    @JvmStatic
    fun format(loginId: String?): String = loginId.orEmpty().trim().lowercase()
}
