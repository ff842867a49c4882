package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementType
import io.reactivex.Single

/** A requirement the user answers: the library binds the authenticator of [typeCode] or answers the challenge. */
abstract class BaseRequirement(context: SdkContext, requirementType: RequirementType) {

    /** The authenticator type the library answers for. */
    abstract val typeCode: Int

    internal val handler = Handler(context, requirementType)

    /** Where the server's answer to a binding is processed. */
    val challengeResolver = context

    /** The answer to the requirement's challenge (a BIND requirement binds instead). */
    open fun submitResponse(info: RequirementData, response: String?): Single<String> =
        handler.getChallengeResponse(info, response)

    /** Binds the authenticator to the requirement. */
    open fun submitResponse(requirementId: String, response: String?): Single<String> =
        handler.getBindResponse(requirementId, response)

    internal inner class Handler(private val context: SdkContext, requirementType: RequirementType) :
        RequirementHandler(context.responder, requirementType) {

        /** The library's slot for the response: the authenticator type. */
        val callbackId: Int get() = typeCode

        override fun getAuthenticatorType(): Int = typeCode

        /** The answer is made: the typed PIN is no longer held. */
        fun onResponseFinished() {
            context.crypto.resetPin()
        }
    }
}
