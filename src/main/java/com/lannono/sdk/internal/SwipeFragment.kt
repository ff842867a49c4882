/*
 * Shows the swipe-to-confirm authentication screen and connects it to a SwipePresenter that drives
 * its widgets. A presenter is built and added as a lifecycle observer only when the active
 * authenticator is a SwipeAuthenticator, either in onAttach or, failing that, in onStart. Each
 * start resets the card and reject button, then fills them from the AuthUiData image, title,
 * message and description. The presenter calls back through the SwipeView methods, which touch
 * views bound in onCreateView, so those callbacks need the view to exist. dispatchDisplayHint
 * passes sendBehavior a block that submits a COMPLETED_UNKNOWN_OUTCOME result to the swipe
 * authenticator.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.datacollector.behavior.SourceUi
import com.lannono.sdk.R
import com.lannono.sdk.authentication.AuthUiData
import com.lannono.sdk.authentication.ExternalAuthFragment
import com.lannono.sdk.authentication.ui.common.presentation.HideButton
import com.lannono.sdk.authentication.ui.swipe.view.SwipeCardLayout
import com.lannono.sdk.common.domain.bus.ErrorEvent

/**
 * UI for the "swipe to confirm" authentication.
 */
class SwipeFragment : ExternalAuthFragment(),
        SwipeCardLayout.SwipeListener,
        SwipePresenter.SwipeView,
        SwipeTooltipSheet.Listener {

    private val logger = SdkComponentProvider.getInstance().logger

    private lateinit var swipeCard: SwipeCardLayout
    private lateinit var rejectButton: View
    private lateinit var tooltip: View
    private lateinit var titleView: TextView

    /**
     * Stays null while the active authenticator is not a SwipeAuthenticator, so every presenter
     * path first checks the authenticator type.
     */
    private var behaviorPresenter: SwipePresenter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Other authenticator types get no presenter; adding the presenter as an observer lets it
        // follow this fragment's lifecycle.
        if (mDefaultUiPresenter.activeAuthenticator is SwipeAuthenticator) {
            val behaviorPresenter = SwipePresenter(
                    this,
                    behaviorTracker
            )
            this.behaviorPresenter = behaviorPresenter
            lifecycle.addObserver(behaviorPresenter)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.cs_fragment_swipe_container, container, false)
        swipeCard = view.findViewById(R.id.cs_swipe_to_approve_layout)
        // The card gets the tracker before the listener, so swipe events it reports can already be
        // tracked.
        swipeCard.init(behaviorTracker)
        swipeCard.setListener(this)
        swipeCard.showCallsignPowered(View.GONE)

        rejectButton = view.findViewById(R.id.cs_swipe_reject_button)
        rejectButton.setOnClickListener {
            onRejectClicked()
        }

        tooltip = view.findViewById(R.id.swipe_tooltip)
        tooltip.setOnClickListener {
            onTooltipClicked()
        }

        // Focus goes to the card rather than the reject button when the screen opens.
        view.findViewById<View>(R.id.cs_swipe_to_approve_card).requestFocus()

        titleView = view.findViewById(R.id.cs_swipe_to_confirm_title)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val requirementType = getAuthUiData().requirementType
        // Only BIND shows the setup title; every other requirement type shows the confirm title.
        titleView.text = if (requirementType == RequirementType.BIND)
            getString(R.string.cs_swipe_view_setup_title)
        else
            getString(R.string.cs_swipe_view_confirm_title)
    }

    override fun onRetryEvent(error: ErrorEvent?) {
        super.onRetryEvent(error)

        // Restores the pre-swipe state after a retry: cancels the tracked attempt, brings back the
        // card and re-enables the reject button.
        behaviorPresenter!!.apply {
            tracker.authenticationCancelled()
            view.resetSwipe()
            view.setRejectVisible(true)
            view.setControlUiEnabled(true)
        }
    }

    override fun onStart() {
        super.onStart()
        if (mDefaultUiPresenter.activeAuthenticator is SwipeAuthenticator) {
            // Reuses the presenter from onAttach and only builds and registers one here if none
            // exists yet.
            val presenter = behaviorPresenter ?: SwipePresenter(
                    this,
                    behaviorTracker
            ).also {
                this.behaviorPresenter = it
                lifecycle.addObserver(it)
            }
            presenter.apply {
                val data = this@SwipeFragment.getAuthUiData()

                // The reset runs before the data is applied, so the REJECT hide below overrides
                // the visibility set here.
                view.resetSwipe()
                view.setRejectVisible(true)
                view.setControlUiEnabled(true)

                data?.let {

                    val image = it.image
                    if (!SdkUtils.isNullOrEmpty(image)) {
                        // A "data:" value is decoded inline by showImage; any other non-empty
                        // value goes to showLogo as a URL.
                        if (image.startsWith("data:")) {
                            view.showImage(image);
                        } else {
                            view.showLogo(image);
                        }
                    }
                    view.showTitle(it.title)
                    view.showMessage(it.message)
                    view.showError(it.description)

                    // Comparing to true treats a null buttonsToHide list as hiding nothing.
                    if (it.buttonsToHide?.contains(HideButton.REJECT) == true) {
                        view.setRejectVisible(false)
                    }
                }
            }
        }

    }

    override fun showImage(data: String) {
        try {
            var content: String? = null
            // For "data:image/png;base64,AAAA" the split gives ["data:image/png;base64", "AAAA"],
            // so content becomes "AAAA"; input without a comma or with nothing after it leaves
            // content null and the logo unchanged.
            val splitContent = data.split(",")
            if (!TextUtils.isEmpty(data) && data.contains(",") && splitContent.size > 1 &&
                    !TextUtils.isEmpty(splitContent[1])) {
                content = splitContent[1].trim()
            }
            val logo = if (content != null) {
                // Flag 0 is Base64.DEFAULT; malformed input throws and lands in the catch, which
                // leaves the current logo in place.
                val decodedString: ByteArray = Base64.decode(content, 0)
                val decodedByteArray = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                BitmapDrawable(resources, decodedByteArray)
            } else {
                null
            }
            if (logo != null) {
                swipeCard.setLogo(logo)
            }
        } catch (e: Exception) {
        }
    }

    override fun showLogo(url: String) {
        swipeCard.setLogo(url)
    }

    override fun showBehaviorUi(display: Boolean) {
        if (display) {
            swipeCard.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the card's space in the layout.
            swipeCard.visibility = View.INVISIBLE
        }
    }

    override fun showMessage(message: String?) {
        swipeCard.setMessage(message)
    }

    override fun showTitle(title: String?) {
        swipeCard.setTitle(title)
    }

    override fun showError(message: String?) {
        swipeCard.setDescription(message)
    }

    override fun setRejectVisible(display: Boolean) {
        val visibility = if (display) View.VISIBLE else View.INVISIBLE
        rejectButton.visibility = visibility
    }

    override fun setControlUiEnabled(enabled: Boolean) {
        // Only the reject button is toggled; the swipe card's own state is not touched.
        rejectButton.isEnabled = enabled
    }

    override fun resetSwipe() {
        // Forcing VISIBLE undoes an earlier showBehaviorUi(false).
        swipeCard.visibility = View.VISIBLE
        swipeCard.reset()
    }

    private fun onTooltipClicked() {
        val requirementType = getAuthUiData().requirementType;
        // The tag is the class's simple name, the same tag dismissConfirmSheet looks up.
        SwipeTooltipSheet.newInstance(requirementType).show(childFragmentManager, SwipeTooltipSheet::class.java.simpleName)
    }

    override fun dismissConfirmSheet() {
        // The lookup is null when no sheet is showing, and then nothing is dismissed.
        val confirmSheet =
                childFragmentManager.findFragmentByTag(SwipeTooltipSheet::class.java.simpleName) as SwipeTooltipSheet?
        confirmSheet?.dismiss()
    }

    private fun onRejectClicked() {
        showRejectOptions()
    }

    override fun dispatchDisplayHint() {
        sendBehavior(
            "swipeEvent",
            MechanismType.SWIPE,
            SourceUi.CALLSIGN_UI
        ) {
            // Nothing is submitted unless the active authenticator is a SwipeAuthenticator.
            mDefaultUiPresenter.activeAuthenticator?.let { authenticator ->
                (authenticator as? SwipeAuthenticator)?.let {
                    it.submitResult(
                            it.requirement
                                    .createResult(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME)
                                    .withMessage(null)
                                    .withMetadata(null)
                                    .buildResult()
                    )
                }
            }
        }
    }

    override fun onActionDown() {
        // Disabling reject on touch-down keeps it from being pressed during a swipe; onStart and
        // onRetryEvent turn it back on through setControlUiEnabled(true).
        rejectButton.isEnabled = false
    }

    override fun getAuthenticatorId() {
        // Only reports a cancellation to the behavior tracker.
        behaviorTracker.authenticationCancelled()
    }

    companion object {

        private val TAG = SwipeFragment::class.java.simpleName

        /**
         * Creates a new fragment for the passed CallsignData.
         *
         * @param authUiData the data
         * @return the fragment
         */
        @JvmStatic
        fun create(authUiData: AuthUiData, isUiShifted: Boolean, innerPresenter: RequirementData): SwipeFragment {
            val fragment = SwipeFragment()
            // The arguments are handed to addCallsignData before the fragment is returned.
            fragment.addCallsignData(authUiData, isUiShifted, innerPresenter)
            return fragment
        }

    }

}
