package com.banking.bankinglibrary.activities.fragment

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.BaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.events.ExitToLoginScreenEvent
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.request.ChangePasswordRequest
import com.banking.bankinglibrary.model.request.GatewayServiceRequest
import com.banking.bankinglibrary.model.request.beans.ChangePasswordInfoObj
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.BaseNetworkCommand
import dialogs.MessageDialogFragment
import eventbus.Subscribe
import session.SessionHolder

/**
 * A fragment that sends gateway requests. Their results come back on the main thread: success
 * (arg1 STATUS_SUCCESS) to onMessageResult, anything else to onNetworkError. The host activity
 * shows the progress dialog meanwhile.
 */
abstract class BaseNetworkFragment : BaseFragment(), NetworkEventListener {
    private var lastErrorKey = 0
    private val resultHandler = Handler(Looper.getMainLooper()) { msg ->
        if (isAdded) {
            if (msg.arg1 != BaseNetworkCommand.STATUS_SUCCESS) lastErrorKey = msg.arg2
            if (msg.arg1 == BaseNetworkCommand.STATUS_SUCCESS) onMessageResult(msg) else onNetworkError(msg)
        }
        true
    }

    /** The back key; true when the fragment handled it. */
    open fun onBackPressed(): Boolean = false

    override fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        keyCode == KeyEvent.KEYCODE_BACK && onBackPressed()

    fun getHostActivity(): IFSActivityController? = activity as IFSActivityController?

    /** Leaves this flow for another screen; NAVIGATE_LOGIN ends the session. */
    fun navigate(screen: Int) {
        if (screen == NAVIGATE_LOGIN) {
            getHostActivity()?.logout()
        }
    }

    fun showProgress() {
        getHostActivity()?.showLoadingDialog()
    }

    fun dismissProgress() {
        getHostActivity()?.dismissLoadingDialog()
    }

    fun changePassword(changePasswordInfoObj: ChangePasswordInfoObj) {
        send(ChangePasswordRequest(), changePasswordInfoObj)
    }

    fun send(request: GatewayServiceRequest, infoObj: com.banking.bankinglibrary.model.request.beans.BaseInfoObj) {
        showProgress()
        request.setBaseInfoObj(infoObj)
        request.send(resultHandler)
    }

    override fun onMessageResult(msg: Message) {
        dismissProgress()
    }

    /** The service's message is shown, or the generic one when it sent none or was not reached. */
    override fun onNetworkError(msg: Message) {
        dismissProgress()
        val message = SessionHolder.getInstance().getErrorData(msg.arg2)?.errorMessage?.takeIf { it.isNotEmpty() }
            ?: Utils.getStringForId(R.string.AlertMessage_BackendServerError)
        MessageDialogFragment.newInstance(
            Utils.getStringForId(R.string.AlertTitle_Sorry),
            message,
            Utils.getStringForId(R.string.AlertButton_OK),
            null
        ).show(parentFragmentManager, javaClass.name)
    }

    /** The service's message for the error code of the last failed request, or "". */
    fun getErrorMessage(errorCode: String): String? {
        val data: ErrorDataContainer? = SessionHolder.getInstance().getErrorData(lastErrorKey)
        return if (data != null && data.errorCode.equals(errorCode, ignoreCase = true)) data.errorMessage else ""
    }

    /** The password was changed: the host moves on. */
    open fun onPasswordChanged() {
        dismissProgress()
        getHostActivity()?.onCustomAction(ACTION_PASSWORD_CHANGED, null)
    }

    @Subscribe
    fun onExitToLoginScreen(event: ExitToLoginScreenEvent) {
        navigate(NAVIGATE_LOGIN)
    }

    companion object {
        const val NAVIGATE_LOGIN = 113
        /** onCustomAction id the host gets once the password was changed. */
        const val ACTION_PASSWORD_CHANGED = 2019
    }
}
