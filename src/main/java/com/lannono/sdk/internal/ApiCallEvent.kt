package com.lannono.sdk.internal

/** A gateway call started or completed. */
class ApiCallEvent(val code: Int, val message: String)
