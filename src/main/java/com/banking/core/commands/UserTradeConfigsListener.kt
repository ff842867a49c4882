/*
 * Fetches aspects: the aspects session token is read from SessionHolder at execute time, so a
 * token stored after construction still goes along, then the result is relayed to the listener.
 */
package com.banking.core.commands

import android.content.Context
import app.data.SessionHolder
import com.banking.core.models.response.AspectsResponseModel
import com.banking.core.models.response.ErrorResponse

/** Fetches the aspects (HTML promotions) for the user, with the session token when one was fetched. */
class UserTradeConfigsListener(
    context: Context,
    private val listener: Listener
) : ResponseCommand<AspectsResponseModel>(listener, context) {

    interface Listener : CommandListener {
        fun onAspectsSuccess(response: AspectsResponseModel?)
        fun onAspectsFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // Null when no token is held or the token has no value, in which case Retrofit leaves the
        // aspects_session header out.
        api.aspects(SessionHolder.getInstance().getSessionToken()?.sessionToken).enqueue(this)
    }

    override fun onSuccess(responseData: AspectsResponseModel?) {
        listener.onAspectsSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onAspectsFailure(errorResponse)
    }
}
