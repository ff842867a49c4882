/*
 * Shows an ErrorStatus as an alert whose title and message come from the status. Tapping OK passes
 * the status's action to the listener, and the caller decides what BACK, DISMISS or RETRY does.
 * newInstance stores the status and the listener in plain fields rather than in the arguments
 * bundle, so a recreated fragment has neither of them. onCreateDialog handles that case by
 * dismissing itself.
 */
package com.banking.bankinglibrary.components.errorhandler;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.banking.bankinglibrary.R;

import java.util.function.Consumer;

/**
 * Shows an ErrorStatus; its button hands the status's action to the listener.
 */
public class ErrorDialogFragment extends DialogFragment {
    private ErrorStatus errorStatus;
    private Consumer<ErrorStatus.Action> listener;

    public static ErrorDialogFragment newInstance(ErrorStatus errorStatus, Consumer<ErrorStatus.Action> listener) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.errorStatus = errorStatus;
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated after process death without its status: nothing left to report.
        if (errorStatus == null) {
            // With showsDialog false, the fragment no longer shows the dialog it must still
            // return. The dismiss is allowed after state has been saved, because this path can run
            // during restoration.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(errorStatus.getTitle())
                .setMessage(errorStatus.getMessage())
                .setPositiveButton(R.string.AlertButton_OK, (dialog, which) -> {
                    // The listener may be null when newInstance was given none; OK then only
                    // closes the dialog.
                    if (listener != null) {
                        listener.accept(errorStatus.getAction());
                    }
                })
                .create();
    }
}
