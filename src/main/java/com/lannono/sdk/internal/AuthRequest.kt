package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.MechanismType

/** An authentication the UI presenter launches: its mechanism and the app's reference. */
internal class AuthRequest private constructor(val type: MechanismType?, val reference: String?) {

    class Builder {
        var type: MechanismType? = null
        var reference: String? = null

        fun build() = AuthRequest(type, reference)
    }
}
