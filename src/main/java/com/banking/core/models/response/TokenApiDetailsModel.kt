package com.banking.core.models.response

/** A request an aspect's page asks the app to make for it: where, how, with which headers and JSON body. */
data class TokenApiDetailsModel(
    val url: String? = null,
    val method: String? = null,
    val headers: Map<String, String>? = null,
    val body: Any? = null
)
