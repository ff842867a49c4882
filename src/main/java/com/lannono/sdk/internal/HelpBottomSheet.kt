package com.lannono.sdk.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lannono.sdk.R
import com.lannono.sdk.authentication.AuthUiData

/**
 * The pattern help as a bottom sheet: it shows [PatternOverlayFragment] for the screen's UI data,
 * and the overlay's close button asks the host screen ([Listener]) to dismiss it.
 */
internal class HelpBottomSheet : BottomSheetDialogFragment(), PatternOverlayFragment.PatternOverlayListener {

    /** The screen that shows the sheet. */
    interface Listener {
        fun dismissHelpSheet()

        /** Ends the authentication from the screen. */
        fun cancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.cs_help_sheet_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val authUiData = requireArguments().getParcelable<AuthUiData>(AUTH_UI_DATA)!!
            childFragmentManager.beginTransaction()
                .add(R.id.cs_help_sheet_container, PatternOverlayFragment.newInstance(authUiData))
                .commit()
        }
    }

    override fun onCloseRequested() {
        (parentFragment as Listener).dismissHelpSheet()
    }

    companion object {
        private const val AUTH_UI_DATA = "AUTH_UI_DATA"

        fun newInstance(authUiData: AuthUiData) = HelpBottomSheet().apply {
            arguments = Bundle().apply { putParcelable(AUTH_UI_DATA, authUiData) }
        }
    }
}
