package com.lannono.sdk.internal

/** Which header carries the token, and whether calls without a token go out at all. */
class TokenInterceptorOptions(val headerName: String = "Authorization", val required: Boolean = false)
