/*
 * Chains two network commands. fetchSessionToken runs GetSessionTokenCommand with this object as
 * listener, and either outcome of that command then runs UserTradeConfigsListener, whose aspects
 * callbacks also land here. A successful token is stored in SessionHolder before the aspects
 * request starts, while a failed one is only logged. aspectPresenter must be assigned before an
 * aspects success arrives, because reading an unset lateinit property throws.
 */
package app.session

import android.content.Context
import app.data.SessionHolder
import app.logging.Logger
import app.presenter.AspectPresenter
import com.banking.bankinglibrary.model.datacontainer.GetSessionTokenCommand
import com.banking.core.commands.UserTradeConfigsListener
import com.banking.core.models.response.AspectsResponseModel
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.SessionTokenModel

class AspectsSessionController(private val context: Context) : SessionTokenFetcher,
    UserTradeConfigsListener.Listener, GetSessionTokenCommand.SessionTokenCommandListener {

    override fun onAspectsFailure(response: ErrorResponse) {
        Logger.shared.log("Failed Aspects Response")
    }

    override fun onAspectsSuccess(response: AspectsResponseModel?) {
        Logger.shared.log("Received Aspects Response")
        response?.let { aspectPresenter.updateAspects(it) }
    }

    override fun onGetSessionTokenFailure(response: ErrorResponse) {
        Logger.shared.log("Failed Session Token Response")
        // The aspects request still runs after a token failure, without any token stored by this
        // attempt.
        UserTradeConfigsListener(context, this).execute()
    }

    override fun onGetSessionTokenSuccess(response: SessionTokenModel?) {
        Logger.shared.log("Received Session Token Response")
        SessionHolder.getInstance().setSessionToken(response)
        UserTradeConfigsListener(context, this).execute()
    }

    lateinit var aspectPresenter: AspectPresenter

    override fun fetchSessionToken() {
        val command = GetSessionTokenCommand(context, this)
        command.execute()
    }
}
