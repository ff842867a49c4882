package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;

public class PinAuthenticator extends BasePinAuthenticator {

    @NonNull private final SchedulerSource pattern;

    public PinAuthenticator(@NonNull UiPresenter uiPresenter) {
        super(uiPresenter);
       ServiceLocator.ensureInitialized();
       this.pattern= ServiceLocator.schedulerSource();
    }

    @Override
    public final void authenticate(@NonNull final AuthenticationContext authenticationContext, final boolean isReAuthenticating) {

        disposables
                .c(AuthFlowController.passcodeGetType()
                        .u(pattern.workScheduler())
                        .B(pattern.resultScheduler())
                        .z(this::onSuccess, this::onFailure));

    }

    @Override
    public final void attach(@NonNull CountDownTimerController callback) {
        super.attach(callback);
        submit(new EventInput.Initial() , callback);
    }

    @NonNull
    @Override
    public final EventResult handleEvent(@NonNull EventInput eventInput, @NonNull CountDownTimerController countDownTimerController) {
        return eventInput.handle(countDownTimerController, true);
    }

    @Override
    public final void detach(@NonNull CountDownTimerController countDownTimerController) {
    }

    @Override
    public final void onCancelled() {
        finishWith(RequirementResultType.CANCELLED);
    }

    private void onSuccess(String key) throws Exception {
        deliver(newResult(RequirementResultType.SUCCESS).data(key).build());
    }

    private void onFailure(Throwable error) throws Exception {
        deliver(newResult(RequirementResultType.FAILURE).build());
    }
}
