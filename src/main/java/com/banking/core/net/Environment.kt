package com.banking.core.net

/** A back end the app talks to, named, with the base URI of its API. */
open class Environment(val name: String, private val apiUri: String) {
    fun getApiURI(): String = apiUri
}
