package com.lannono.sdk.internal

/** What the user entered in answer to a requirement. */
class UserInput(@JvmField val value: String?)
