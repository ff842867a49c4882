/*
 * Runs a pattern-drawing authentication screen. On attach it builds a PatternViewModel around the
 * active PatternAuthenticator. Once the view exists it binds the views and reads a
 * PatternConfiguration from the arguments, and onStart sets up titles, buttons and the pattern
 * listener. Each cell the user adds goes to the view model's path recorder. A finished pattern is
 * checked by the view model: a pass posts COMPLETE and submits the path, inside a
 * behavior-collection call when the configuration asks for it. The view model's LiveData state
 * then switches the grid to a wrong or correct look. Calls must come in lifecycle order (onAttach,
 * onViewCreated, onStart), since each step uses fields set by the one before.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.datacollector.behavior.SourceUi
import com.lannono.sdk.R
import com.lannono.sdk.authentication.AuthUiData
import com.lannono.sdk.authentication.ExternalAuthFragment
import com.lannono.sdk.authentication.ui.common.presentation.HideButton
import com.lannono.sdk.authentication.ui.pattern.PatternState
import com.lannono.sdk.authentication.ui.pattern.PatternView
import com.lannono.sdk.authentication.ui.pattern.PatternViewMode
import com.lannono.sdk.common.domain.bus.ErrorEvent
import com.google.android.material.button.MaterialButton

internal class PatternFragment : ExternalAuthFragment(), HelpBottomSheet.Listener,
    PatternListener {

    private val logger: SdkLogger =
        SdkComponent.getInstance().getLogger()

    private lateinit var viewModel: PatternViewModel
    private lateinit var dialogHelper: DialogHelper

    /**
     * Set in onViewCreated from the arguments Bundle; onStart and the pattern callbacks read it,
     * so they must not run before that.
     */
    internal lateinit var configuration: PatternConfiguration

    private lateinit var patternView: PatternView
    private lateinit var titleTextView: TextView
    private lateinit var subTitleTextView: TextView
    private lateinit var forgotButton: TextView
    private lateinit var needHelpButton: TextView
    private lateinit var rejectButton: MaterialButton

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The view model is only created when the active authenticator is a PatternAuthenticator.
        // The methods that read viewModel assume this branch ran, because reading an unset
        // lateinit throws.
        if (mDefaultUiPresenter.activeAuthenticator is PatternAuthenticator) {
            val authenticator = mDefaultUiPresenter.activeAuthenticator as PatternAuthenticator?
            if (authenticator != null) {
                // The provider is scoped to this fragment, so the same owner gets back the same
                // PatternViewModel instance. CollectionDetailsBuilder is passed as the factory
                // that builds it.
                viewModel = ViewModelProvider(
                    this,
                    CollectionDetailsBuilder(
                        behaviorTracker,
                        authenticator
                    )
                )[PatternViewModel::class.java]

                // Observing with the fragment as lifecycle owner delivers state changes only while
                // the fragment is active, and drops the observer when it is destroyed.
                viewModel.patternState.observe(this) { onPatternStateChanged(this, it) }
            }
        }

        SdkComponent.getInstance()
        // The host context must be an AuthenticationActivity; any other host fails this cast with
        // a ClassCastException.
        dialogHelper = SdkComponent.getDialogHelper(context as AuthenticationActivity)
    }

    override fun showBehaviorUi(show: Boolean) {
        // INVISIBLE hides the grid but keeps its layout space, so the surrounding views do not
        // shift.
        patternView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.activity_pattern_container, viewGroup, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        patternView = view.findViewById(R.id.patternView)

        // Shrink the pattern grid on large and extra-large screens.
        when (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_LARGE -> {
                // A factor of 0.82 draws the grid 18% smaller around its pivot. The measured
                // layout size stays the same.
                patternView.scaleX = 0.82f
                patternView.scaleY = 0.82f
            }
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> {
                patternView.scaleX = 0.82f
                patternView.scaleY = 0.82f
            }
        }

        rejectButton = view.findViewById(R.id.cs_pattern_reject)
        titleTextView = view.findViewById(R.id.patternTitleTextView)
        subTitleTextView = view.findViewById(R.id.patternSubTitleTextView)
        forgotButton = view.findViewById(R.id.cs_forgot_path_button)
        needHelpButton = view.findViewById(R.id.cs_need_help_path_button)
        // Throws if the arguments lack the key; createFragment is where the key is put.
        configuration = requireArguments().getParcelable<PatternConfiguration>("CONFIGURATION_KEY")!!
    }

    override fun onStart() {
        super.onStart()

        if (mDefaultUiPresenter.activeAuthenticator is PatternAuthenticator) {
            titleTextView.setText(configuration.title)
            subTitleTextView.text = String.format(
                getString(configuration.subtitleFormat),
                configuration.subtitleArgument
            )

            patternView.setPatternListener(this)

            // When the reject button reads as the back-to-PIN label, its icon is removed and only
            // the text is shown.
            if (configuration.rejectButtonText == R.string.cs_back_pin_button) {
                rejectButton.icon = null
            }

            rejectButton.setText(configuration.rejectButtonText)
            rejectButton.setOnClickListener { onRejectClicked(this, it) }
            needHelpButton.setOnClickListener { showHelpSheet(this, it) }

            initTouchDataRecording(patternView)

            // The forgot button is hidden for BIND requirements or when buttonsToHide lists
            // FORGOT. A null buttonsToHide counts as not listing it.
            if (getAuthUiData().requirementType == RequirementType.BIND || getAuthUiData().buttonsToHide?.contains(
                    HideButton.FORGOT
                ) == true
            ) {
                forgotButton.isVisible = false
            } else {
                forgotButton.isVisible = true
                forgotButton.setOnClickListener { showForgotDialog(this, it) }
            }
        } else {
            mDefaultUiPresenter.activeAuthenticator
        }
    }

    override fun onDestroy() {
        // Detaches this fragment as the pattern listener before teardown, so the view no longer
        // calls back into it.
        patternView.removePatternListener()
        super.onDestroy()
    }

    override fun setControlUiEnabled(enabled: Boolean) {
        rejectButton.isEnabled = enabled
    }

    override fun onCancelEvent() {
        super.onCancelEvent()

        // Tells the authenticator first, then resets the grid so no partial pattern stays drawn.
        viewModel.authenticator.authenticationCancelled()
        patternView.clearPattern()
    }

    override fun onRetryEvent(error: ErrorEvent?) {
        // The super call is qualified so that ExternalAuthFragment's implementation is the one
        // that runs.
        super<ExternalAuthFragment>.onRetryEvent(error)

        viewModel.retry()
        patternView.clearPattern()
    }

    /**
     * Data collection is on if either flag is set. The same two flags choose the branch in
     * onPatternComplete.
     */
    override fun shouldPerformDataCollection() = configuration.isConfirmation || configuration.collectsData

    override fun dismissHelpSheet() {
        // Looks the sheet up by the tag showHelpSheet gives it in the child fragment manager. It
        // does nothing if no sheet is showing.
        val fragment = childFragmentManager.findFragmentByTag(HelpBottomSheet::class.java.simpleName) as HelpBottomSheet?

        if (fragment != null) {
            fragment.dismiss()
        }
    }

    override fun cancel() {
        viewModel.authenticator.authenticationCancelled()
    }

    override fun onPatternComplete(challenges: List<PatternPoint>) {
        // With neither flag set, the pattern is checked with false and the result is submitted
        // directly. Otherwise the check gets isConfirmation, and the success steps run only inside
        // sendBehavior's callback.
        if (!configuration.isConfirmation && !configuration.collectsData) {
            if (viewModel.checkPattern(challenges, false)) {
                viewModel.patternState.postValue(PatternState.COMPLETE)
                viewModel.pathRecorder.submitPattern()
                patternView.clearPattern()
            }
        } else {
            if (viewModel.checkPattern(challenges, configuration.isConfirmation)) {
                sendBehavior("pathEvent", MechanismType.PATTERN, SourceUi.CALLSIGN_UI) {
                    viewModel.patternState.postValue(PatternState.COMPLETE)
                    viewModel.pathRecorder.submitPattern()
                    patternView.clearPattern()
                }
            }
        }

        // The grid is cleared whether or not the check passed, so a failed attempt is reset too.
        patternView.clearPattern()
    }

    override fun onPatternCellAdded(challenges: List<PatternPoint>) {
        // The list is expected to be non-empty. For size 1, index 0 is the first cell, so any old
        // path is cleared and a new one started. For size 3, only the third point is appended.
        val newestChallenge = challenges[challenges.size - 1]

        if (challenges.size - 1 == 0) {
            viewModel.pathRecorder.clearPath()
            viewModel.pathRecorder.startPath(
                newestChallenge.x,
                newestChallenge.y
            )
        } else {
            viewModel.pathRecorder.addPoint(
                newestChallenge.x,
                newestChallenge.y
            )
        }
    }

    override fun showRejectOptions() {
        // In confirmation mode, rejecting resets the attempt instead of offering the usual reject
        // options.
        if (configuration.isConfirmation) {
            viewModel.retry()
            patternView.clearPattern()
        } else {
            super.showRejectOptions()
        }
    }

    companion object {
        private val TAG = PatternFragment::class.java.getSimpleName()

        @JvmStatic
        fun newInstance(
            configuration: PatternConfiguration,
            authUiData: AuthUiData,
            showBackButton: Boolean,
            behavior: RequirementData
        ): PatternFragment {
            // Public entry point that delegates to createFragment, so the configuration always
            // ends up in the arguments.
            return createFragment(
                configuration,
                authUiData,
                showBackButton,
                behavior
            )
        }

        private fun onPatternStateChanged(
            fragment: PatternFragment,
            event: PatternState?
        ) {
            // LiveData may deliver null; it is ignored.
            if (event == null) {
                return
            }

            when (event) {
                // All four failure states share the WRONG look; only COMPLETE shows CORRECT.
                PatternState.INCORRECT -> fragment.patternView.setViewMode(PatternViewMode.WRONG)
                PatternState.NOT_LONG_ENOUGH -> fragment.patternView.setViewMode(PatternViewMode.WRONG)
                PatternState.TOO_LONG -> fragment.patternView.setViewMode(PatternViewMode.WRONG)
                PatternState.DOES_NOT_MATCH -> fragment.patternView.setViewMode(PatternViewMode.WRONG)
                PatternState.COMPLETE -> fragment.patternView.setViewMode(PatternViewMode.CORRECT)
                else -> event.toString()
            }
        }

        private fun onRejectClicked(fragment: PatternFragment, view: View) {
            fragment.showRejectOptions()
        }

        private fun showHelpSheet(fragment: PatternFragment, view: View) {
            HelpBottomSheet
                .newInstance(fragment.getAuthUiData())
                .show(
                    fragment.childFragmentManager,
                    HelpBottomSheet::class.java.simpleName
                )
        }

        private fun showForgotDialog(fragment: PatternFragment, view: View) {
            val fragmentManager: FragmentManager = fragment.parentFragmentManager
            // Skips the dialog once the parent manager has saved its state or been destroyed,
            // since fragment transactions are not allowed after state is saved.
            if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
                val dialog = fragment.dialogHelper
                dialog.showDialog(
                    title = fragment.requireContext().getString(R.string.cs_path_forgot_dialog_title),
                    message = fragment.requireContext().getString(R.string.cs_path_forgot_dialog_body),
                    positiveText = fragment.getString(R.string.cs_dialog_button_confirm),
                    negativeText = fragment.getString(R.string.cs_dialog_button_cancel),
                    positiveCallback = { onForgotConfirmed(fragment) },
                    negativeCallback = { }
                )
            }
        }

        private fun onForgotConfirmed(fragment: PatternFragment) {
            // Reads the active authenticator from the authenticator provider, not from
            // mDefaultUiPresenter as the rest of the fragment does.
            val challenge = SdkComponent.getInstance().getAuthenticatorProvider().activeAuthenticator

            if (challenge is PatternAuthenticator) {
                // Hands the active pattern authenticator to its dispatcher.
                val args = arrayOfNulls<Any>(1)
                args[0] = challenge
                PatternAuthenticator.startPathAuthentication(
                    args,
                    -766587379,
                    766587384,
                    System.identityHashCode(challenge)
                )
            } else {
                // Any other authenticator type, or none, is treated as a state error. The message
                // names the class it found, or "null".
                throw IllegalStateException(
                    "The current active authenticator is not a PATTERN " +
                            "authenticator in fact is : ${challenge?.javaClass?.simpleName ?: "null"}"
                )
            }
        }

        private fun createFragment(
            configuration: PatternConfiguration,
            authUiData: AuthUiData,
            showBackButton: Boolean,
            behavior: RequirementData
        ): PatternFragment {
            val fragment = PatternFragment()
            // The configuration travels in the arguments Bundle, beside the data addCallsignData
            // put there, so the FragmentManager restores both when the fragment is recreated.
            fragment.addCallsignData(authUiData, showBackButton, behavior)
            // Relies on addCallsignData having set an arguments Bundle, because requireArguments
            // throws when none is set.
            val bundle = fragment.requireArguments()
            bundle.putParcelable("CONFIGURATION_KEY", configuration)
            fragment.arguments = bundle

            return fragment
        }
    }

}
