/*
 * Asks the service whether the user may trade. The command enqueues the call with itself as the
 * callback and relays either outcome to its listener without change.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.NydigResponseModel

/** Asks whether the user may trade crypto. */
class GetUserEligibilityCommand(context: Context, private val listener: GetUserEligibilityCommandListener) :
    NydigCommand<NydigResponseModel>(listener, context) {

    interface GetUserEligibilityCommandListener : CommandListener {
        fun onGetUserEligibilitySuccess(response: NydigResponseModel?)
        fun onGetUserEligibilityFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        api.getUserEligibility().enqueue(this)
    }

    /**
     * The eligibility answer is inside the NydigResponseModel that is passed on, which may be
     * null.
     */
    override fun onSuccess(responseData: NydigResponseModel?) {
        listener.onGetUserEligibilitySuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetUserEligibilityFailure(errorResponse)
    }
}
