/*
 * Shows an approval screen for one challenge and forwards the user's choice. create stores the
 * ApprovalData and requirement through addCallsignData. onViewCreated reads the ApprovalData back
 * from the arguments bundle and fills the logo, title, message, description with its divider, the
 * field list and a timestamp, hiding each text view whose value is empty. Clicks have an effect
 * only after onAttach has set approvalListener, which happens only when the presenter's active
 * authenticator is an ApprovalAuthenticator; the buttons then call onApprove or onReject on it.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.datacollector.behavior.SourceUi
import com.lannono.sdk.R
import com.lannono.sdk.authentication.ExternalAuthFragment
import com.squareup.picasso.Picasso
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class ApprovalAuthenticatorFragment : ExternalAuthFragment() {

    private val store = ChallengeDataStore.getInstance().getChallengeData()
    private lateinit var logo: ImageView
    private lateinit var title: TextView
    private lateinit var message: TextView
    private lateinit var paymentAccount: TextView
    private lateinit var timestamp: TextView
    private lateinit var confirmButton: Button
    private lateinit var declineButton: Button
    private lateinit var divider: View
    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var rvPaymentData: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Stays null unless onAttach found an ApprovalAuthenticator active; while it is null, both
     * button handlers do nothing.
     */
    private var approvalListener: ApprovalCallback? = null

    companion object {
        @JvmStatic
        fun create(data: ApprovalData, requirement: RequirementData): ApprovalAuthenticatorFragment {
            val fragment = ApprovalAuthenticatorFragment()
            fragment.addCallsignData(data, false, requirement)
            return fragment
        }
        /**
         * Approval goes through sendBehavior with the approvalEvent name, APPROVAL mechanism and
         * CALLSIGN_UI source, and onApprove is passed as its block rather than called directly;
         * rejection is not sent through sendBehavior.
         */
        private fun onApproveClicked(instance: ApprovalAuthenticatorFragment, view: View) = with(instance) {
            if (approvalListener != null) {
                sendBehavior("approvalEvent", MechanismType.APPROVAL, SourceUi.CALLSIGN_UI) {
                    approvalListener?.onApprove()
                }
            }
        }
        private fun onRejectClicked(instance: ApprovalAuthenticatorFragment, view: View) = with(instance) {
            if (approvalListener != null) {
                approvalListener?.onReject()
            }
        }

    }

    interface ApprovalCallback {
        fun onApprove()
        fun onReject()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The type check guards the cast, so any other active authenticator leaves the listener
        // null.
        if (mDefaultUiPresenter.activeAuthenticator is ApprovalAuthenticator) {
            approvalListener = mDefaultUiPresenter.activeAuthenticator as ApprovalCallback
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.cs_fragment_approval_authenticator_container, container, false)
    }

    override fun onStart() {
        super.onStart()
        val authenticator = mDefaultUiPresenter.activeAuthenticator
        if (authenticator !is ApprovalAuthenticator) {
            mDefaultUiPresenter.activeAuthenticator
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logo = view.findViewById(R.id.cs_dynamic_linking_logo)
        title = view.findViewById(R.id.cs_dynamic_linking_title)
        message = view.findViewById(R.id.cs_dynamic_linking_message)
        paymentAccount = view.findViewById(R.id.cs_dynamic_linking_payment_account)
        timestamp = view.findViewById(R.id.cs_dynamic_linking_timestamp)
        confirmButton = view.findViewById(R.id.cs_dynamic_linking_confirm_button)
        declineButton = view.findViewById(R.id.cs_dynamic_linking_reject_button)
        divider = view.findViewById(R.id.divider)
        constraintLayout = view.findViewById(R.id.constraintLayout)
        rvPaymentData = view.findViewById(R.id.cs_payment_data_recycler_view)
        // A vertical LinearLayoutManager stacks the payment field records one per row.
        layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvPaymentData.layoutManager = layoutManager

        // Reads ApprovalData from the nested CALLSIGN_UI_DATA_KEY bundle under PAYMENT_DATA. If
        // either is missing, all the content below is skipped and only the buttons are wired.
        val paymentData = getArguments()?.getBundle("CALLSIGN_UI_DATA_KEY")
                ?.getParcelable<ApprovalData>("PAYMENT_DATA")

        if (paymentData != null) {
            var imageUrl = paymentData!!.logoUrl
            // Picasso loads the logo URL, showing the default service logo until the image arrives
            // and applying LogoTransformation to the loaded image.
            Picasso.get()
                .load(imageUrl)
                .transform(LogoTransformation())
                .placeholder(R.drawable.ic_service_default_logo)
                .into(logo)

            // TextUtils.isEmpty treats null and an empty string alike, so a missing title hides
            // the view instead of leaving blank space.
            if (!TextUtils.isEmpty(paymentData!!.title)) {
                title.text = paymentData!!.title
                title.visibility = View.VISIBLE
            } else {
                title.visibility = View.GONE
            }

            imageUrl = paymentData!!.message
            if (!TextUtils.isEmpty(imageUrl)) {
                message.text = imageUrl
                message.visibility = View.VISIBLE
            } else {
                message.visibility = View.GONE
            }

            // The description fills the payment account view, and the divider is shown or hidden
            // together with it.
            imageUrl = paymentData!!.description
            if (!TextUtils.isEmpty(imageUrl)) {
                paymentAccount.text = imageUrl
                paymentAccount.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
            } else {
                paymentAccount.visibility = View.GONE
                divider.visibility = View.GONE
            }


            // Null items count as an empty list, which takes the constraint branch instead of
            // setting an adapter.
            val fieldList = paymentData!!.items ?: emptyList()

            if (fieldList.isNotEmpty()) {
                val adapter = ApprovalAuthenticatorAdapter(requireContext(), fieldList)
                rvPaymentData.adapter = adapter
                rvPaymentData.isNestedScrollingEnabled = false
            } else {
                // Without payment fields the card details are pinned to the bottom of the layout
                val constraintSet = ConstraintSet()
                // Cloning copies the layout's current constraints, so only the bottom edge of
                // card_details_view changes; 4 is ConstraintSet.BOTTOM on both sides.
                constraintSet.clone(constraintLayout)
                constraintSet.connect(R.id.card_details_view, 4, R.id.constraintLayout, 4)
                constraintSet.applyTo(constraintLayout)
            }

            // The timestamp is the moment the view is created, in the device's default zone, not a
            // value from the challenge. The pattern gives a two-digit day, short month name, year
            // and 24-hour time.
            var currentTime: ZonedDateTime? = ZonedDateTime.now(ZoneId.systemDefault())
            val formatter = DateTimeFormatter.ofPattern("dd MMM uuuu HH:mm")
            val formattedTime = currentTime!!.format(formatter)

            if (!TextUtils.isEmpty(formattedTime)) {
                timestamp.text = formattedTime
                timestamp.visibility = View.VISIBLE
            } else {
                timestamp.visibility = View.GONE
            }
        }

        // Listeners are set whether or not payment data was found, so the buttons respond even on
        // an empty screen.
        confirmButton.setOnClickListener { onApproveClicked(this, it) }
        declineButton.setOnClickListener { onRejectClicked(this, it) }
    }
}
