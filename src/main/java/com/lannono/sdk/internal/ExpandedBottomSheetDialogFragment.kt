package com.lannono.sdk.internal

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import com.lannono.sdk.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet dialog fragment that opens expanded
 */
open class ExpandedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun getTheme(): Int {
        return R.style.Callsign_BottomSheetDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Expansion runs on show so the sheet opens fully expanded instead of at the behaviour's
        // collapsed peek height.
        dialog.setOnShowListener { dialogInterface ->
            // Set initial state of bottom sheet to expanded by default
            expandSheet(dialogInterface)
        }
        if (dialog.window != null) {
            // Dims the content behind the bottom sheet
            dialog.window!!.setDimAmount(0.8f)
        }
        return dialog
    }

    companion object {

        /**
         * Expands the bottom sheet when the dialog is shown
         */
        private fun expandSheet(dialogInterface: DialogInterface?) {
            // A null interface is skipped, but a non-null dialog that is not a BottomSheetDialog
            // makes this cast throw ClassCastException.
            val bottomSheetDialog = dialogInterface as BottomSheetDialog?
            if (bottomSheetDialog != null) {
                bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
