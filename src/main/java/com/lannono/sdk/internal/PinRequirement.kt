package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.CallsignError
import com.lannono.sdk.common.domain.bus.ErrorEvent
import io.reactivex.Single

/**
 * Requirement whose user response must consist of digits only.
 */
open class PinRequirement (
    context: SdkContext,
    @JvmField var requirementType: RequirementType
) : BaseRequirement(context, requirementType) {

    companion object {

        /**
         * Checks whether the given text contains only digits.
         */
        private fun isDigits(text: String): Boolean {
            // Character.isDigit accepts any Unicode digit, so Arabic-Indic digits pass as well as
            // ASCII 0-9. An empty string returns true.
            for (c in text.toCharArray())
                if (!Character.isDigit(c))
                    return false
            return true
        }
    }

    override val typeCode: Int = 1


    init {
        // Binding is prepared at construction, before any response is submitted.
        if (requirementType == RequirementType.BIND) {
            context.prepareBinding()
        }
    }

    final override fun submitResponse(info: RequirementData, response: String?): Single<String> {
        // verifyDigits only posts an error and does not throw, so the submission below proceeds
        // either way.
        verifyDigits(response)

        return super.submitResponse(info, response).doFinally {
                handler.onResponseFinished()
            }
    }

    final override fun submitResponse(
        requirementId: String,
        response: String?
    ): Single<String> {
        verifyDigits(response)

        return super.submitResponse(requirementId, response).doFinally {
            handler.onResponseFinished()
        }
    }

    /**
     * Checks that [response] holds digits only and passes them on; otherwise posts an INVALID_DATA error.
     * @param [response] the user's response
     */
    private fun verifyDigits(response: String?){
        val callbackId = handler.callbackId
        // Resolve the SDK context through the service locator.
        val locator = ServiceLocator.getInstance()
        // Built before validation, so the context lookup happens even for invalid input.
        val sequence = ProcessResult(
            ServiceLocator.lookup(arrayOf<Any?>(locator), -1701391484, 1701391497, System.identityHashCode(locator)) as SdkContext,
            callbackId
        )
        // Null and empty responses are rejected here, because isDigits alone would accept an empty
        // string.
        if (response.isNullOrEmpty() || !isDigits(response)) {
            // Resolve the event bus through the service locator.
            val busLocator = ServiceLocator.getInstance()
            (ServiceLocator.lookup(arrayOf<Any?>(busLocator), 1258560046, -1258560043, System.identityHashCode(busLocator)) as EventBus).postEvent(
                ErrorEvent.create(
                CallsignError.INVALID_DATA,
                "User response was not a String containing digits only."
            )
            )
            return
        }

        // Digits are fed one at a time in input order.
        for (digit in response.toCharArray()) {
            sequence.ipModel(Character.digit(digit, 10))
        }
        // Called once after all digits. For example, "1234" gives four ipModel calls and then this
        // one.
        sequence.sink.size()
    }
}
