/*
 * Non-cancelable dialog fragment that shows a progress overlay with an optional message. onCreate
 * applies the overlay style and reads the message from the DIALOG_TEXT argument, leaving it null
 * when no arguments were set. onViewCreated then shows the message in the progress_text view, or
 * hides that view when the message is null or empty.
 */
package com.lannono.sdk.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lannono.sdk.R;

/**
 * Fragment for rendering the progress overlay.
 */
public final class ProgressOverlayFragment extends DialogFragment {
    private String dialogText;
    private TextView progressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ProgressBarOverlay);
        if (getArguments() != null) {
            dialogText = getArguments().getString("DIALOG_TEXT");
        } else {
            dialogText = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_overlay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Back presses and touches outside cannot dismiss the overlay, so it closes only when code
        // dismisses it.
        setCancelable(false);

        progressText = view.findViewById(R.id.progress_text);
        String providedText = this.dialogText;

        if (progressText != null) {
            SdkUtils.getInstance();
            // Show the text only when one was provided
            if (!SdkUtils.isNullOrEmpty(providedText)) {
                progressText.setText(providedText);
                progressText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the text's space in the layout, so the overlay
                // does not shift.
                progressText.setVisibility(View.INVISIBLE);
            }
        } else {
            this.dialogText = providedText;
        }
    }
}
