package com.lannono.sdk.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.R

/**
 * The swipe help as a bottom sheet: it shows [SwipeOverlayFragment] for the requirement type, and
 * the overlay's close button asks the host screen ([Listener]) to dismiss it.
 */
class SwipeTooltipSheet : BottomSheetDialogFragment(), SwipeOverlayFragment.SwipeOverlayListener {

    /** The screen that shows the sheet. */
    interface Listener {
        fun dismissConfirmSheet()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.cs_help_sheet_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val type = requireArguments().getSerializable(REQUIREMENT_TYPE) as RequirementType
            childFragmentManager.beginTransaction()
                .add(R.id.cs_help_sheet_container, SwipeOverlayFragment.newInstance(type))
                .commit()
        }
    }

    override fun onSwipeOverlayClosed() {
        (parentFragment as Listener).dismissConfirmSheet()
    }

    companion object {
        private const val REQUIREMENT_TYPE = "REQUIREMENT_TYPE"

        fun newInstance(type: RequirementType) = SwipeTooltipSheet().apply {
            arguments = Bundle().apply { putSerializable(REQUIREMENT_TYPE, type) }
        }
    }
}
