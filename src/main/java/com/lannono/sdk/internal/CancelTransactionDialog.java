/*
 * Shows a bottom sheet with two buttons that let the user decline a transaction, and passes the
 * choice to the host activity. The host must implement CancelTransactionCallback, which onAttach
 * checks. Each button calls its callback, marks an action as taken and dismisses the sheet.
 * onDismiss then reports whether a button was used, so a sheet closed any other way reports false.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lannono.sdk.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class CancelTransactionDialog extends BottomSheetDialogFragment {

    private static final String TAG = "com.lannono.sdk.internal.buttonsToHide";

    private CancelTransactionCallback listener;
    /**
     * Each click handler sets this before dismiss(), so onDismissed sees true; it stays false when
     * the sheet closes without a button press.
     */
    private boolean actionTaken = false;

    private void onDidNotRequestClick(View v) {
        listener.onDidNotRequest();
        actionTaken = true;
        dismiss();
    }

    private void onChangedMindClick(View v) {
        listener.onChangedMind();
        actionTaken = true;
        dismiss();
    }

    public static CancelTransactionDialog newInstance() {
        return new CancelTransactionDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CancelTransactionCallback) {
            listener = (CancelTransactionCallback) context;
        } else {
            // Fails at attach time when the context lacks the callback, because every click
            // handler and the dismiss path call listener without a null check.
            throw new IllegalStateException(TAG +
                    " must be attached to an activity implementing CancelTransactionActivityCallback");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_dialog_deny_transaction, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onDismissed(actionTaken);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        View changedMindButton = view.findViewById(R.id.cs_changed_my_mind_button);
        View didNotRequestButton = view.findViewById(R.id.cs_did_not_request_button);

        changedMindButton.setOnClickListener(this::onChangedMindClick);
        didNotRequestButton.setOnClickListener(this::onDidNotRequestClick);

        super.onViewCreated(view, savedInstanceState);
    }

    public interface CancelTransactionCallback {

        void onChangedMind();

        void onDidNotRequest();

        void onDismissed(boolean actionTaken);
    }
}
