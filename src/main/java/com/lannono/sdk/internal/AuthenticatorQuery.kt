package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.MechanismType

/** What a handler is registered for in the authenticator registry: a mechanism type and, optionally, a class name. */
data class AuthenticatorQuery(val type: MechanismType?, val className: String?)
