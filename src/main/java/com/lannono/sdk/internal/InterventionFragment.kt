/*
 * Shows an intervention prompt with an icon, a content text and two response buttons labelled from
 * the InterventionOptions in the arguments. A tap stores the choice in selectedResponse and passes
 * it to the presenter's interventionHandler when one exists. The fragment is also the observer's
 * listener for error events. A network error seen while the navigator's active authenticator is an
 * InterventionHandler opens a retry/cancel dialog. Retry resends the stored choice; cancel posts
 * an ErrorEvent on the bus and finishes the activity. Any other error shows a generic message. The
 * presenter is created in onAttach and registered as a lifecycle observer there, so it exists
 * before onViewCreated uses it.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.lannono.sdk.CallsignError
import com.lannono.sdk.R
import com.lannono.sdk.authentication.domain.usecase.intervention.InterventionHandler
import com.lannono.sdk.common.domain.bus.ErrorEvent

class InterventionFragment : Fragment(), InterventionObserver.InterventionListener {
    /**
     * Used only by onErrorEvent to check which authenticator is active.
     */
    private val appComponents = ServiceLocator.getInstance()
    /**
     * Set only by the two response buttons; the retry path reads it, so it relies on a button
     * having been tapped before the error.
     */
    private lateinit var selectedResponse: InterventionHandler.UserResponse

    private lateinit var errorDisplay: MessageDialog
    private lateinit var contentText: TextView
    private lateinit var responseTwoButton: Button
    private lateinit var responseOneButton: Button

    /**
     * Assigned only when a network error opens the retry dialog; its two button handlers are the
     * only readers.
     */
    private lateinit var dialogHolder: CallsignAlertDialog
    private lateinit var presenter: InterventionObserver

    override fun onAttach(context: Context) {
        super.onAttach(context)

        errorDisplay = MessageDialog(requireActivity())
        // Registering the presenter with the lifecycle lets it follow the fragment's lifecycle
        // events from attach onward.
        presenter = InterventionObserver(this).also {
            lifecycle.addObserver(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cs_fragment_intervention_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.cs_intervention_image).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.cs_icon_dfi, null))

        contentText = view.findViewById(R.id.cs_intervention_content)
        responseOneButton = view.findViewById(R.id.cs_responseOption_one)
        responseTwoButton = view.findViewById(R.id.cs_responseOption_two)

        // requireArguments throws when there are no arguments; when CONTENT or OPTIONS is missing,
        // the texts stay unset and no coordinator is assigned.
        requireArguments().let {
            val content = it.getString(CONTENT)
            val options = it.getParcelable<InterventionOptions>(OPTIONS)

            if (content != null && options != null) {
                // The content and options go through the presenter's listener, and the coordinator
                // is then taken from the presenter's bus navigator.
                presenter.run {
                    this.listener.onMessage(content)
                    this.listener.onRequest(options)

                    coordinator = bus.provideNavigator()
                }
            }
        }
    }

    override fun onMessage(text: String) {
        contentText.text = text
    }

    override fun onRequest(requested: InterventionOptions) {
        responseOneButton.text = requested.responseOne
        responseOneButton.setOnClickListener { onResponseOne(it) }
        responseTwoButton.text = requested.responseTwo
        responseTwoButton.setOnClickListener { onResponseTwo(it) }
    }

    /**
     * The choice is stored even when the presenter has no handler yet, so a later retry can still
     * send it.
     */
    private fun onResponseOne(view: View) {
        val response = InterventionHandler.UserResponse.RESPONSE_ONE
        selectedResponse = response
        val emitter = presenter.interventionHandler
        if (emitter != null) {
            response.serializedName
            emitter.handleResponse(response)
        }
    }

    private fun onResponseTwo(view: View) {
        val response = InterventionHandler.UserResponse.RESPONSE_TWO
        selectedResponse = response
        val emitter = presenter.interventionHandler
        if (emitter != null) {
            response.serializedName
            emitter.handleResponse(response)
        }
    }

    /**
     * Retry closes the dialog and sends the stored response again.
     */
    private fun onConfirmResponse(v: View) {
        if (isDialogShowing(dialogHolder)) {
            dismissDialog(dialogHolder)
        }

        val response = selectedResponse
        val emitter = presenter.interventionHandler
        if (emitter != null) {
            response.serializedName
            emitter.handleResponse(response)
        }
    }

    /**
     * Chooses NO_NETWORK while offline and NETWORK_ERROR when an active network is connected.
     * Offline, for example, this posts NO_NETWORK with the cs_error_no_internet text, then closes
     * the activity.
     */
    private fun onCancelResponse(errorEvent: BaseErrorEvent, v: View) {
        if (isDialogShowing(dialogHolder)) {
            dismissDialog(dialogHolder)
        }

        val presenter = this.presenter
        val networkStatus = NetworkStatus(requireContext())
        var error = CallsignError.NO_NETWORK
        val activeNetworkInfo = (networkStatus.context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            error = CallsignError.NETWORK_ERROR
        }
        val errorArgs = arrayOfNulls<Any>(2)
        errorArgs[0] = error
        val message = errorMessage()
        errorArgs[1] = Throwable(message)
        val errorCode = ErrorCode.dispatch(errorArgs, 1754667678, -1754667678, System.currentTimeMillis().toInt()) as ErrorCode
        val interventionData = presenter.store
        val busArgs = arrayOfNulls<Any>(1)
        busArgs[0] = presenter.bus
        (ServiceLocator.dispatch(busArgs, 1258560046, -1258560043, System.identityHashCode(busArgs[0])) as EventBus)
            .postEvent(ErrorEvent.create(error, message))
        requireActivity().finish()
    }

    /**
     * Handles each event once: it is marked consumed, so other listeners skip it, and events
     * arriving while another authenticator is active are ignored.
     */
    override fun onErrorEvent(errorEvent: BaseErrorEvent) {
        if (!errorEvent.isConsumed && appComponents.provideNavigator().activeAuthenticator is InterventionHandler) {
            errorEvent.isConsumed = true
            val error = errorEvent.error
            // Only NETWORK_ERROR offers a retry; every other error gets the generic message
            // without one.
            if (error == CallsignError.NETWORK_ERROR) {
                requireContext()
                getString(R.string.cs_error_no_internet)
                val dialogBuilder = CallsignAlertDialog.Builder(requireActivity())
                dialogBuilder.message = errorMessage()
                dialogBuilder.cancelable = false
                dialogBuilder.positiveText = getString(R.string.cs_dialog_button_retry)
                dialogBuilder.positiveListener = View.OnClickListener { onConfirmResponse(it) }
                dialogBuilder.negativeText = getString(R.string.cs_dialog_button_cancel)
                dialogBuilder.negativeListener = View.OnClickListener { onCancelResponse(errorEvent, it) }

                dialogHolder = dialogBuilder.build().show()
            } else {
                errorDisplay.show(null, getString(R.string.cs_error_something_went_wrong), true) {}
            }
        }
    }

    /**
     * Picks the text from live connectivity: cs_network_error when connected, otherwise
     * cs_error_no_internet.
     */
    private fun errorMessage(): String {
        val networkStatus = NetworkStatus(requireContext())
        val noInternetMessage = getString(R.string.cs_error_no_internet)
        val activeNetworkInfo = (networkStatus.context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
        return if (activeNetworkInfo != null && activeNetworkInfo.isConnected)
            getString(R.string.cs_network_error)
        else
            noInternetMessage
    }

    /**
     * False when no dialog is held or the held one is hidden.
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
        private const val CONTENT = "CONTENT"
        private const val OPTIONS = "OPTIONS"

        /**
         * Supplies the CONTENT and OPTIONS arguments that onViewCreated needs to fill the screen.
         */
        @JvmStatic
        fun newInstance(content: String, requested: InterventionOptions): InterventionFragment {
            val bundle = Bundle()
            bundle.putString(CONTENT, content)
            bundle.putParcelable(OPTIONS, requested)

            return InterventionFragment().apply {
                arguments = bundle
            }
        }
    }
}
