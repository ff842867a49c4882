/*
 * Runs PIN authentication by asking AuthFlowController for the passcode on a background scheduler.
 * It then completes the requirement on the foreground scheduler, with SUCCESS and the returned
 * key, or with FAILURE on error.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;

public class PinAuthenticator extends BasePinAuthenticator {

    @NonNull private final SchedulerProvider pattern;

    public PinAuthenticator(@NonNull UiPresenter uiPresenter) {
        super(uiPresenter);
       // initialize is called before setX, which supplies the scheduler provider that authenticate
       // uses.
       ServiceLocator.initialize();
       this.pattern= ServiceLocator.setX();
    }

    @Override
    public final void authenticate(@NonNull final ContextSource authenticationContext, final boolean isReAuthenticating) {

        // The subscription is added to disposables, which ties its lifetime to this
        // authenticator's disposable set.
        disposables
                .add(AuthFlowController.passcodeGetType()
                        .subscribeOn(pattern.backgroundScheduler())
                        .observeOn(pattern.foregroundScheduler())
                        .subscribe(this::onSuccess, this::onFailure));

    }

    @Override
    public final void attach(@NonNull CountdownController callback) {
        super.attach(callback);
        // Submits EventInput.Initial right after super.attach, using the same callback.
        submit(new EventInput.Initial() , callback);
    }

    @NonNull
    @Override
    public final EventResult handleEvent(@NonNull EventInput eventInput, @NonNull CountdownController countDownTimerController) {
        // Delegates handling to the event itself, always passing true as the second argument.
        return eventInput.handle(countDownTimerController, true);
    }

    @Override
    public final void detach(@NonNull CountdownController countDownTimerController) {
    }

    @Override
    public final void onCancelled() {
        abort();
    }

    private void onSuccess(String key) throws Exception {
        completeRequirement(resultBuilder(RequirementResultType.SUCCESS).withResponse(key).build());
    }

    private void onFailure(Throwable error) throws Exception {
        completeRequirement(resultBuilder(RequirementResultType.FAILURE).build());
    }
}
