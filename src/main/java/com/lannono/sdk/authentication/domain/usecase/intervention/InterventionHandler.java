/*
 * Runs an intervention requirement. start saves the callback, registers itself with the presenter
 * as the active authenticator, reads the requirement id and intervention, and shows a fragment
 * built from the intervention's content and options. When the user answers, handleResponse puts
 * the id and intervention into the slot and builds a SUCCESS result carrying the answer. It then
 * hands that result to the saved callback. dispatchDisplayHint clears the slot entry again.
 * handleResponse reads state that start sets, so start must run first.
 */
package com.lannono.sdk.authentication.domain.usecase.intervention;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.internal.AuthenticatorHandler;
import com.lannono.sdk.internal.AuthenticatorSlot;
import com.lannono.sdk.internal.ContextSource;
import com.lannono.sdk.internal.Intervention;
import com.lannono.sdk.internal.InterventionFragment;
import com.lannono.sdk.internal.RequirementResult;
import com.lannono.sdk.internal.ResultCallback;
import com.lannono.sdk.internal.SdkUtils;
import com.lannono.sdk.internal.SlotEntry;

public final class InterventionHandler implements AuthenticatorHandler
{
    @NonNull
    public final UiPresenter presenter;

    @NonNull
    public final AuthenticatorSlot<Intervention> authenticatorSlot;

    public ResultCallback resultCallback;

    public String sessionToken;

    public Intervention authenticator;

    public InterventionHandler(@NonNull UiPresenter presenter)
    {
        this.presenter = presenter;
        SdkUtils.getLocation();
        this.authenticatorSlot = SdkUtils.setVersion();
    }

    public final void start(@NonNull ContextSource contextSource, @NonNull ResultCallback callback) {
        // The callback, token and intervention stored here are later read by handleResponse.
        resultCallback = callback;
        presenter.setActiveAuthenticator(this);
        sessionToken = contextSource.getRequirementId();
        authenticator = contextSource.getRequirement().getIntervention();
        presenter.showFragment(InterventionFragment.newInstance(authenticator.getContent(), authenticator.getOptions()));
    }

    public final void handleResponse(UserResponse response)
    {
        // The slot entry is set here and set back to null by dispatchDisplayHint.
        authenticatorSlot.entry = new SlotEntry<>(sessionToken, authenticator);
        // For example, RESPONSE_TWO puts "responseTwo" into the result.
        RequirementResult result = authenticatorSlot.getLocation(RequirementResultType.SUCCESS).withResponse(response.getSerializedName()).build();
        resultCallback.dispatchDisplayHint(result);
    }

    @Override
    public final void dispatchDisplayHint() {
        authenticatorSlot.entry = null;
    }

    /**
     * The two answers a user can give, each with the string that goes into the result.
     */
    public enum UserResponse
    {
        RESPONSE_ONE("responseOne"),
        RESPONSE_TWO("responseTwo");

        private final String mSerializedName;

        private UserResponse(String serializedName)
        {
            mSerializedName = serializedName;
        }

        public final String getSerializedName()
        {
            return mSerializedName;
        }
    }
}
