/*
 * Wires a PIN entry screen inside the given root view: title, description, digit indicators, ten
 * digit buttons, delete, reject and forgot-PIN buttons. Digit and backspace touches go through one
 * shared PinPadTouchListener that also reports to the BehaviorTracker, and they reach the
 * PinPadListener as onDigit and onCancel. The public digitsEnabled flag gates both paths. Callers
 * may clear it to ignore digits and backspace, and the delete button sets it back to true.
 */
package com.lannono.sdk.internal;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lannono.sdk.R;
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;
import com.lannono.sdk.authentication.ui.common.presentation.HideButton;
import com.lannono.sdk.authentication.ui.pin.presentation.InterceptTouchLinearLayout;
import com.google.android.material.button.MaterialButton;

import java.util.List;

public final class PinPad {

    private final View root;

    private final MaterialButton rejectButton;
    private final View forgotPinButton;

    @NonNull
    private final PinPadListener listener;

    @NonNull
    final BehaviorTracker behaviorTracker;

    @NonNull
    public final BehaviorTrackingEditText pinDigits;

    public final ImageButton deleteButton;
    public final TextView titleView;
    public final TextView descriptionView;
    public boolean digitsEnabled = true;

    public PinPad(@NonNull View root, @NonNull BehaviorTracker eventsHook,
                  @NonNull PinPadListener listener,
                  @NonNull final OtpBuffer cancelBehavior,
                  boolean handleTouchBehavior, List<HideButton> hiddenButtonList,
                  int resId) {

        this.root = root;
        this.listener = listener;

        titleView = root.findViewById(R.id.cs_pin_title);
        descriptionView = root.findViewById(R.id.cs_pin_description);

        deleteButton = root.findViewById(R.id.image_button_delete);
        rejectButton = root.findViewById(R.id.cs_pin_reject_button);
        forgotPinButton = root.findViewById(R.id.cs_forgot_pin_button);

        // The indicators are built on the digit holder group, with the indicator description
        // string passed along for accessibility.
        pinDigits = new BehaviorTrackingEditText((ViewGroup) root.findViewById(R.id.cs_pin_digits_holders), handleTouchBehavior,
                cancelBehavior, root.getContext().getString(R.string.cs_pin_indicators_description));

        behaviorTracker = eventsHook;

        rejectButton.setOnClickListener(this::onRejectClick);

        // A single listener serves all ten digit buttons. It is given handleDigit and onBackspace
        // as callbacks, plus the pad table layout and the tracker.
        final PinPadTouchListener hook = new PinPadTouchListener(this::handleDigit, this::onBackspace,
                (InterceptTouchLinearLayout) root.findViewById(R.id.pin_pad_table), eventsHook);
        final View alignedPad = root.findViewById(R.id.image_button_zero);

        // the button size is only known after the first layout pass
        alignedPad.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first means initTouch runs once. Later layout
                        // passes would otherwise report the size again.
                        alignedPad.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The zero button's width and height stand for every digit key, and the
                        // last two arguments are passed as zero.
                        eventsHook.initTouch(alignedPad.getWidth(), alignedPad.getHeight(), 0, 0);
                    }
                });

        root.findViewById(R.id.image_button_one).setOnTouchListener(hook);
        root.findViewById(R.id.image_button_two).setOnTouchListener(hook);
        root.findViewById(R.id.image_button_three).setOnTouchListener(hook);
        root.findViewById(R.id.image_button_four).setOnTouchListener(hook);
        root.findViewById(R.id.image_button_five).setOnTouchListener(hook);
        root.findViewById(R.id.image_button_six).setOnTouchListener(hook);
        root.findViewById(R.id.image_button_seven).setOnTouchListener(hook);
        root.findViewById(R.id.image_button_eight).setOnTouchListener(hook);
        root.findViewById(R.id.image_button_nine).setOnTouchListener(hook);
        root.findViewById(R.id.image_button_zero).setOnTouchListener(hook);

        deleteButton.setOnClickListener(this::onDeleteClick);

        // There are three cases. If the list contains FORGOT, the button is hidden. If the list is
        // given without FORGOT, the button keeps its layout visibility and clicks go to
        // onForgotPinAltClick. If the list is null, the button is forced visible and clicks go to
        // onForgotPinClick. Both click handlers call listener.onForgotPin.
        if (hiddenButtonList != null) {
            if (hiddenButtonList.contains(HideButton.FORGOT)) {
                forgotPinButton.setVisibility(View.GONE);
            } else {
                forgotPinButton.setOnClickListener(this::onForgotPinAltClick);
            }
        } else {
            forgotPinButton.setVisibility(View.VISIBLE);
            forgotPinButton.setOnClickListener(this::onForgotPinClick);
        }

        // The back label drops the reject button's icon; any other resId keeps it. Either way,
        // resId becomes the button text.
        if (resId == R.string.cs_back_pin_button) {
            rejectButton.setIcon(null);
        }
        rejectButton.setText(resId);

    }

    private void handleDigit(@NonNull TextView view) {
        if (!digitsEnabled) return;
        // The button text is parsed as the digit, so a button showing "7" calls onDigit(7). Text
        // that is not an integer would throw NumberFormatException.
        listener.onDigit(Integer.parseInt(view.getText().toString()));
    }

    private void onRejectClick(View view) {
        listener.onReject();
    }

    private void onForgotPinClick(View view) {
        listener.onForgotPin();
    }

    private void onForgotPinAltClick(View view) {
        listener.onForgotPin();
    }

    private void onDeleteClick(View view) {
        // Delete turns digits back on, asks the listener to reset, and then reports the
        // cancellation to the behavior tracker.
        digitsEnabled = true;
        listener.onReset();
        behaviorTracker.authenticationCancelled();
    }

    private void onBackspace() {
        // Backspace becomes onCancel and is ignored while digits are disabled.
        if (!digitsEnabled) return;
        listener.onCancel();
    }

    public interface PinPadListener {
        void onCancel();
        void onReset();
        void onReject();
        void onDigit(int value);
        void onForgotPin();
    }

}
