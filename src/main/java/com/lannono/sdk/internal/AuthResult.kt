package com.lannono.sdk.internal

/** An authenticator's response under the name of the requirement it answers (built by [AuthResponse.AuthResponseBuilder]). */
class AuthResult(val name: String, val response: AuthResponse)
