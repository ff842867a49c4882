/*
 * Shows a PIN pad for the active PIN authenticator and forwards its events to that authenticator.
 * It inflates a container layout, reads a PinPadConfiguration from the fragment arguments and
 * builds an InterventionHandlerUserResponse presenter around an OtpBuffer and a PinPad view
 * holder. The presenter and behaviorTracker observe the fragment lifecycle; the view holder is set
 * as presenter.pinEntryView and detached again in onDestroyView. Retry and cancel events clear the
 * entry and report cancellation to the authenticator. The presenter is only assigned in
 * onViewCreated, so handlers that touch it need the view to have been created while a PIN
 * authenticator was active.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.datacollector.behavior.SourceUi
import com.lannono.sdk.CallsignError
import com.lannono.sdk.R
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator
import com.lannono.sdk.common.domain.bus.ErrorEvent

class PinPadFragment : com.lannono.sdk.authentication.ExternalAuthFragment(), InterventionHandlerUserResponse.InterventionView, PinEntryFragment {

    private val dependencies: SdkComponent = SdkComponent.getInstance()
    private lateinit var presenter: InterventionHandlerUserResponse
    /**
     * Set in onAttach; showDialog reads the host activity through its activityRef and shows
     * nothing when that reference is empty.
     */
    private lateinit var activityHolder: ActivityHolder

    private val store: SdkStore = dependencies.getStore()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SdkComponent.getInstance()
        activityHolder = SdkComponent.createActivityHolder(activity)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.pin_pad_fragment_container,
                container,
                false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.pinEntryView = null
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        // When the active authenticator is not a BasePinAuthenticator, no presenter or view holder
        // is set up here.
        if (mDefaultUiPresenter.activeAuthenticator is BasePinAuthenticator) {

            val config: PinPadConfiguration? = getConfiguration()

            // If this check fails, the IllegalStateException below names the authenticator's
            // simple class name, or "null" when there is none.
            if (config != null && mDefaultUiPresenter.activeAuthenticator is BasePinAuthenticator) {
                val customPinPad = config.customPinPad
                val pinLength = config.pinLength

                // customPinPad picks a FixedLengthPinInput backed by a PinStore over the
                // SdkContext's crypto; otherwise a DeviceChannel is used. Both receive the same
                // pinLength.
                val pinPad: OtpBuffer = if (customPinPad) {
                    val args = arrayOfNulls<Any>(1)
                    args[0] = SdkComponent.getInstance()
                    // The SdkContext comes from SdkComponent.dispatch, with the component instance
                    // as the single argument and its identity hash code as the last argument.
                    val source = SdkComponent.dispatch(args, -1701391484, 1701391497,
                            System.identityHashCode(args[0])) as SdkContext
                    FixedLengthPinInput(PinStore(source.crypto), pinLength)
                } else {
                    DeviceChannel(pinLength)
                }
                val activeAuthenticator = mDefaultUiPresenter.activeAuthenticator as BasePinAuthenticator
                presenter = InterventionHandlerUserResponse(this,
                    activeAuthenticator,
                    behaviorTracker,
                    config,
                    pinPad)

                // Both observers follow the fragment lifecycle from this point on.
                lifecycle.addObserver(presenter)
                lifecycle.addObserver(behaviorTracker)

                // The view holder is built only when the view is available; otherwise the
                // presenter has no pinEntryView.
                if (view != null) {
                    val rootView = requireView()
                    val viewHolder = PinPad(rootView,
                        behaviorTracker, presenter,
                        presenter.pinPad, config.keypadEnabled,
                        config.hiddenButtons,
                        config.keypadStyle)

                    presenter.pinEntryView = viewHolder
                    val deleteClearsAll = config.deleteClearsAll
                    // The delete button gets the delete-all description when deleteClearsAll is
                    // set and the single-delete description otherwise.
                    val context = viewHolder.deleteButton.context
                    viewHolder.deleteButton.contentDescription = context.getString(
                            if (deleteClearsAll) R.string.cs_pin_pad_delete_all_description
                            else R.string.cs_pin_pad_delete_description
                    )
                    DelayedAccessibilityFocus.sendAccessibilityEventDelayed(viewHolder.titleView)

                    val titleRes = config.titleRes
                    val subtitleRes = config.subtitleRes
                    // A titleRes of 0 leaves the layout's title text unchanged. A subtitleRes of 0
                    // hides the description view; any other value sets that text and makes the
                    // view visible.
                    when {
                        titleRes != 0 -> presenter.pinEntryView?.titleView?.setText(titleRes)
                    }
                    presenter.pinEntryView?.let {
                        when {
                            subtitleRes != 0 -> {
                                it.descriptionView.setText(subtitleRes)
                                it.descriptionView.visibility = View.VISIBLE
                            }
                            else -> it.descriptionView.visibility = View.GONE
                        }
                    }
                }
                return
            } else {
                val className: String? = mDefaultUiPresenter.activeAuthenticator?.javaClass?.simpleName
                throw IllegalStateException(
                        "The current active authenticator is not a PIN authenticator in fact is : ${className ?: "null"}"
                )
            }
        } else {
            mDefaultUiPresenter.activeAuthenticator
        }
    }

    /**
     * PIN creation always turns on data collection, whatever dataCollectionEnabled says.
     */
    override fun shouldPerformDataCollection(): Boolean {
        return getConfiguration().isPinCreation || getConfiguration().dataCollectionEnabled
    }

    override fun isInterventionActive(): Boolean {
        return dataCollectorViewModel.isInterventionActive()
    }

    /**
     * This uses the authenticator provider from SdkComponent, not mDefaultUiPresenter. A
     * RejectOptionsProvider authenticator handles reject options itself. Otherwise, PIN creation
     * removes the last fragment and other flows fall back to the base class.
     */
    override fun showRejectOptions() {
        val uiPresenter = SdkComponent.getInstance().getAuthenticatorProvider()
        when (val authenticator = uiPresenter.activeAuthenticator) {
            is RejectOptionsProvider -> authenticator.showRejectOptions()
            else -> {
                val config = getConfiguration()
                if (config.isPinCreation) {
                    uiPresenter.removeLastFragment()
                } else {
                    super.showRejectOptions()
                }
            }
        }

    }

    override fun showDialog(listener: DialogInterface.OnClickListener) {
        context?.let {
            val fragmentManager = parentFragmentManager
            // The dialog is not shown when the fragment is no longer added or when the fragment
            // manager has saved its state or been destroyed.
            if (!isAdded || fragmentManager.isStateSaved || fragmentManager.isDestroyed) {
                return
            }

            val title = it.getString(R.string.cs_pin_forgot_dialog_title)
            val body = it.getString(R.string.cs_pin_forgot_dialog_body)
            val confirmCTA = it.getString(R.string.cs_dialog_button_confirm)
            val dismissCTA = it.getString(R.string.cs_dialog_button_cancel)
            val hostActivity = activityHolder.activityRef.get()
            val dialogHelper = if (hostActivity != null) DialogHelper(hostActivity) else null
            dialogHelper?.showTwoButtonDialog(title, body, listener, confirmCTA, dismissCTA)
        }
    }

    override suspend fun cancel(onCanceled: () -> Unit) {
        // Waits for any running data collection first. The event is recorded only when tracking is
        // enabled; onCanceled runs either way.
        waitIfDataIsBeingCollected()
        if (dataCollectorViewModel.shouldRecordBehavior()) {
            dataCollectorViewModel.recordBehavior(behaviorTracker, "pinEvent", MechanismType.PIN, SourceUi.CALLSIGN_UI)
        }
        onCanceled()
    }

    /**
     * A null event only reaches the base handler. For any other event the entry is cleared, and in
     * PIN creation a PIN_NON_MATCHING error also clears the pin pad buffer. The authenticator is
     * then told that authentication was cancelled.
     */
    override fun onRetryEvent(event: ErrorEvent?) {
        super.onRetryEvent(event)
        event?.let {
            presenter.clearPinEntry()
            if (getConfiguration().isPinCreation &&
                    event.error == CallsignError.PIN_NON_MATCHING) {
                presenter.pinPad.clear()
            }
            presenter.pinAuthenticator.authenticationCancelled()
        }
    }

    override fun onCancelEvent() {
        super.onCancelEvent()
        presenter.clearPinEntry()
        presenter.pinAuthenticator.authenticationCancelled()
    }

    /**
     * Looks up the configuration under CONFIGURATION_KEY inside the CALLSIGN_UI_DATA_KEY bundle of
     * the arguments. The !! makes a missing configuration throw even in builds where the
     * debuggable checks are skipped.
     */
    override fun getConfiguration(): PinPadConfiguration {
        val hasArguments = arguments != null
        val appInfo = AppInfoHolder.applicationInfo
        // Presence is only asserted in debuggable builds or when the app info is unknown
        if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (!hasArguments) {
                throw AssertionError("Required value is null")
            }
        }

        val configuration: PinPadConfiguration? =
                arguments?.getBundle("CALLSIGN_UI_DATA_KEY")?.getParcelable<PinPadConfiguration>("CONFIGURATION_KEY")
        val checkedConfiguration: PinPadConfiguration = configuration!!

        val hasConfiguration = configuration != null
        val currentAppInfo = AppInfoHolder.applicationInfo
        if (currentAppInfo == null || (currentAppInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (!hasConfiguration) {
                throw AssertionError("Required value is null")
            }
        }

        return checkedConfiguration
    }

    companion object {

        private val TAG = PinPadFragment::class.java.name

        /**
         * Creates the fragment with the given [PinPadConfiguration].
         */
        @JvmStatic
        fun newInstance(
                config: PinPadConfiguration,
                cancel: Boolean,
                locale: LocaleSettings
        ): PinPadFragment {
            // getConfiguration later reads the configuration from this fragment's arguments
            // bundle.
            val fragment = PinPadFragment()
            fragment.addCallsignData(config, cancel, locale)
            return fragment
        }
    }
}
