/*
 * PIN authenticator built on BasePinAuthenticator. Entered digits go back padded to the channel
 * capacity with an unknown outcome, and a progress update completes with success. Both start paths
 * continue at once with a new OtpVerificationState when dispatchDisplayHint accepts the
 * requirement data.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;

public class setRight extends BasePinAuthenticator {
    public setRight(@NonNull UiPresenter presenter) {
        super(presenter);
    }

    @Override // com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator
    public final void cancel(@NonNull PinState input, boolean z) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true) {
            // The PinState is cast to DeviceChannel, so any other PinState implementation throws
            // ClassCastException.
            DeviceChannel deviceChannel = (DeviceChannel) input;
            if (i >= deviceChannel.capacity) {
                break;
            }
            if (i < deviceChannel.filled) {
                sb.append(deviceChannel.digits[i]);
            } else {
                sb.append((char) 0);
            }
            i++;
        }
        // The padded string goes out as the response with COMPLETED_UNKNOWN_OUTCOME, and this
        // class compares it to nothing.
        completeRequirement(resultBuilder(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME).withResponse(sb.toString()).build());
    }

    @Override // com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator
    public final void getAuthenticatorId(@NonNull RequirementData progress) {
        completeRequirement(resultBuilder(RequirementResultType.SUCCESS).build());
    }

    @Override // com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator
    @NonNull
    public final PinPadConfiguration getLocation(@NonNull PinScreen row, @NonNull RequirementData progress) {
        // The pad configuration comes from the PinScreen, with false passed as the second
        // argument.
        return row.dispatchDisplayHint(progress, false);
    }

    @Override // com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator
    public final void startPinCreation(@NonNull RequirementData progress) {
        // The superclass starts creation first. Only then is the requirement checked, and
        // processing goes on immediately if dispatchDisplayHint returns true.
        super.startPinCreation(progress);
        if (dispatchDisplayHint(progress)) {
            getAuthenticatorId(new com.lannono.sdk.internal.OtpVerificationState(), progress);
        }
    }

    @Override // com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator
    public final void getLocation(@NonNull RequirementData progress) {
        // Same order as startPinCreation: superclass handling first, then the conditional
        // continuation with a fresh OtpVerificationState.
        super.getLocation(progress);
        if (dispatchDisplayHint(progress)) {
            getAuthenticatorId(new com.lannono.sdk.internal.OtpVerificationState(), progress);
        }
    }

    @Override // com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator
    public final void getLocation() {
        // The no-argument variant ends the flow through abort().
        abort();
    }
}
