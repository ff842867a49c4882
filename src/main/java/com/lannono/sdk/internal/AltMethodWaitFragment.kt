/*
 * Shows a waiting screen for a wait requirement and lets the user switch to an alternative method
 * after confirming in a dialog. onAttach reads the parcelled request from the arguments and builds
 * the confirm dialog. onViewCreated fills the title and details from that request and subscribes
 * on the main thread to the handler's subtitleSubject. Each emitted error closes any open dialog
 * and shows a retry/cancel dialog that cannot be dismissed. onStop closes the dialogs, stops
 * waiting and sets resumeRetry, so the next onStart resumes polling with the same request.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.R
import com.lannono.sdk.authentication.domain.usecase.wait.AltMethodWaitHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Must be created through newInstance, because onAttach throws when the request argument is
 * absent.
 */
open class AltMethodWaitFragment : Fragment() {
    private val validator = StringChecks()
    /**
     * Set to true by onStop and after confirming an alternative method; onStart clears it and
     * resumes polling, so each flag set gives one resume.
     */
    private var resumeRetry: Boolean = false
    private lateinit var waitHandler: WaitHandler
    private lateinit var requestDetails: setSupportCompoundDrawablesTintMode
    /**
     * Built once in onAttach and shown again each time the try-alternative button is tapped.
     */
    lateinit var dialogHolder: CallsignAlertDialog
    /**
     * Holds the current error subscription, so a recreated view can release the old one before
     * subscribing again.
     */
    private var waitSubscription: Disposable? = null
    /**
     * The latest retry dialog; each new error replaces it, and onStop closes it.
     */
    private var waitDialog: CallsignAlertDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This assumes the handler registered for WAIT is a WaitHandler. onViewCreated
        // further casts it to AltMethodWaitHandler.
        waitHandler = SdkComponentProvider.getInstance().createDefaultUiPresenter().getRequirementHandlerForRequirementType(RequirementType.WAIT) as WaitHandler
        val values = arguments
        if (values != null) {
            val request = values.getParcelable<setSupportCompoundDrawablesTintMode>(WAIT_REQUIREMENT_DETAILS)
            if (request != null) {
                requestDetails = request
                val dialogBuilder = CallsignAlertDialog.Builder(requireActivity())
                dialogBuilder.title = getString(R.string.cs_try_alternative_method)
                dialogBuilder.message = getString(R.string.cs_confirm_alt_method_message)
                dialogBuilder.positiveText = getString(R.string.cs_dialog_button_confirm)
                dialogBuilder.positiveListener = View.OnClickListener { onConfirmAlternativeClicked(it) }
                dialogBuilder.negativeText = getString(R.string.cs_button_cancel)
                dialogBuilder.negativeListener = View.OnClickListener { onCancelAlternativeClicked(it) }

                dialogHolder = dialogBuilder.build()
                return
            }
        }

        // Reached when the arguments are missing or hold no wait request. Failing here stops
        // requestDetails and dialogHolder from being read later while still unset.
        throw IllegalStateException("Missing argument, use newInstance() to create this fragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wait_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.btn_try_alternative_method).setOnClickListener { onTryAlternativeClicked(it) }

        // A blank title or message falls back to a default string: a blank cancel value shows
        // cs_default_wait_title, and any non-blank one is shown as is.
        requestDetails.let {
            val title = it.cancel
            val message = it.message

            view.findViewById<TextView>(R.id.tv_wait_title_from_aro).text = if (StringChecks.isBlank(title)) getString(R.string.cs_default_wait_title) else title
            view.findViewById<TextView>(R.id.tv_wait_details_from_aro).text = if (StringChecks.isBlank(message)) getString(R.string.cs_default_wait_details) else message

            // onViewCreated runs again whenever the view is recreated, and without this each run
            // would add another subscriber that shows its own retry dialog.
            waitSubscription?.dispose()
            waitSubscription = (waitHandler as AltMethodWaitHandler).subtitleSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showRetryDialog, ::handleError)
        }
    }

    override fun onStart() {
        super.onStart()

        // On the first start the flag is false and nothing is polled; after a stop/start cycle it
        // is true, so polling restarts with requestDetails.
        if (resumeRetry) {
            resumeRetry = false
            waitHandler.resumePolling(requestDetails)
        }
    }

    override fun onStop() {
        // Both dialogs belong to the activity window, so they are closed before waiting stops;
        // resumeRetry makes the following onStart resume polling.
        waitDialog?.let { dismissDialog(it) }
        if (isDialogShowing(dialogHolder)) {
            dismissDialog(dialogHolder)
        }
        waitHandler.stopWaiting()
        resumeRetry = true

        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The subscription is made in onViewCreated; the last one is released here.
        if (waitSubscription != null && !waitSubscription!!.isDisposed) {
            waitSubscription!!.dispose()
        }
    }

    private fun onTryAlternativeClicked(view: View) {
        dialogHolder.show()
    }

    private fun onConfirmAlternativeClicked(view: View) {
        if (isDialogShowing(dialogHolder)) {
            dismissDialog(dialogHolder)
        }

        // Marks that polling should resume on the next onStart once the alternative method has
        // been requested.
        resumeRetry = true
        waitHandler.requestAlternativeMethod(requestDetails.dispatchDisplayHint, requestDetails.getLocation)
    }

    private fun onCancelAlternativeClicked(view: View) {
        if (isDialogShowing(dialogHolder)) {
            dismissDialog(dialogHolder)
        }
    }

    /**
     * Reports the emitted error's id and profile to the handler, then finishes the hosting
     * activity, which ends the wait.
     */
    private fun onCancelWaitClicked(requirementId: String, profile: GatewayException, view: View) {
        if (waitDialog != null && isDialogShowing(waitDialog!!)) {
            dismissDialog(waitDialog!!)
        }

        waitHandler.reportError(requirementId, profile)
        requireActivity().finish()
    }

    private fun onRetryWaitClicked(requestType: AltMethodWaitHandler.WaitRequestType, view: View) {
        if (waitDialog != null && isDialogShowing(waitDialog!!)) {
            dismissDialog(waitDialog!!)
        }

        // ALT_METHOD repeats the alternative-method request with the same arguments; any other
        // type clears resumeRetry and polls at once, so a later onStart does not start polling
        // again.
        if (requestType == AltMethodWaitHandler.WaitRequestType.ALT_METHOD) {
            waitHandler.requestAlternativeMethod(requestDetails.dispatchDisplayHint, requestDetails.getLocation)
        } else {
            resumeRetry = false
            waitHandler.resumePolling(requestDetails)
        }
    }

    /**
     * The message shown is the error's getLocation value, which the cancel button also reports as
     * the requirement id; cancelable is false, so the user must pick retry or cancel.
     */
    private fun showRetryDialog(subtitle: WaitRequestError) {
        if (isDialogShowing(dialogHolder)) {
            dismissDialog(dialogHolder)
        }
        val previousWaitDialog = waitDialog
        if (previousWaitDialog != null && isDialogShowing(previousWaitDialog)) {
            dismissDialog(previousWaitDialog)
        }

        val requirementId = subtitle.getLocation
        val requestType = subtitle.cancel
        val profile = subtitle.profile
        val dialogBuilder = CallsignAlertDialog.Builder(requireActivity())
        dialogBuilder.message = requirementId
        dialogBuilder.cancelable = false
        dialogBuilder.positiveText = getString(R.string.cs_dialog_button_retry)
        dialogBuilder.positiveListener = View.OnClickListener { onRetryWaitClicked(requestType, it) }
        dialogBuilder.negativeText = getString(R.string.cs_dialog_button_cancel)
        dialogBuilder.negativeListener = View.OnClickListener { onCancelWaitClicked(requirementId, profile, it) }

        // show() returns the holder, which is kept so that later errors and onStop can close this
        // dialog.
        waitDialog = dialogBuilder.build().show()
    }

    /**
     * An error ends the subscription, so no more retry dialogs appear until the view is created
     * again; the error is only logged.
     */
    private fun handleError(throwable: Throwable) {
        SdkComponentProvider.getInstance().let {
            it.logger.log("AltMethodWaitFragment", "The wait errors stopped: $throwable")
        }
    }

    /**
     * Returns false both when no dialog has been built into the holder yet and when it is hidden.
     */
    private fun isDialogShowing(holder: CallsignAlertDialog): Boolean {
        val dialog = holder.dialog
        return dialog != null && dialog.isShowing
    }

    // Dismisses the wrapped dialog if it is showing and drops the reference to it.
    private fun dismissDialog(holder: CallsignAlertDialog) {
        if (isDialogShowing(holder)) {
            holder.dialog?.dismiss()
            holder.dialog = null
        }
    }

    companion object {
        private const val WAIT_REQUIREMENT_DETAILS = "WAIT_REQUIREMENT_DETAILS"

        /**
         * Puts the request under the key that onAttach reads back.
         */
        @JvmStatic
        fun newInstance(mode: setSupportCompoundDrawablesTintMode): AltMethodWaitFragment {
            val bundle = Bundle()
            bundle.putParcelable(WAIT_REQUIREMENT_DETAILS, mode)

            return AltMethodWaitFragment().apply {
                arguments = bundle
            }
        }
    }
}
