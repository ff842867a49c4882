/*
 * Drives one requirement-based transaction: start sends the current subscriber id and requirement
 * through the API executor. A reply carrying a new requirement is handed to the session's
 * requirement processor, which calls this presenter back. Any reply other than CONTINUE stops the
 * processor, closes the UI and reports the outcome to the View. Failures not handled internally
 * also end the flow, and every failure is posted to the event bus.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.CallsignError;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.data.network.model.ResponseResultType;
import com.lannono.sdk.common.data.network.model.TransactionResult;
import com.lannono.sdk.common.domain.bus.ErrorEvent;

public class AuthRequirementPresenter<T> implements RequirementCallback {

    public interface View {
        void showResult(TransactionResult result);

        void showErrorCode(@NonNull CallsignError error);

        void showError(@NonNull SdkException error);

        void showErrorMessage(@NonNull CallsignError error, String message);
    }

    @NonNull
    private final SessionHolder sessionHolder;
    @NonNull
    private final ApiRequestExecutor apiClient;
    @NonNull
    public final View view;
    /**
     * Not final: replaced by each response that carries a new requirement, so the next start call
     * sends the updated id.
     */
    private String subscriberId;
    @NonNull
    private final UiPresenter uiPresenter;
    @NonNull
    private final EventBus eventBus;
    @NonNull
    private final ChallengeDataStore helper;

    public AuthRequirementPresenter(@NonNull SessionHolder sessionHolder, @NonNull ApiRequestExecutor apiClient, @NonNull UiPresenter uiPresenter, @NonNull View view, String subscriberId) {
        this.sessionHolder = sessionHolder;

        // The event bus is resolved through the locator's dispatch table
        Object[] args = new Object[1];
        // args[0] is assigned while the call's arguments are evaluated, so dispatch already sees
        // the locator instance in the array.
        this.eventBus = (EventBus) ServiceLocator.dispatch(args, 1258560046, -1258560043,
                System.identityHashCode(args[0] = ServiceLocator.getInstance()));
        this.helper = ServiceLocator.getInstance().getChallengeDataHelper();

        this.apiClient = apiClient;
        this.uiPresenter = uiPresenter;
        this.view = view;
        this.subscriberId = subscriberId;

    }

    @Override
    public final void onInvalidData(String action) {
        view.showErrorMessage(CallsignError.INVALID_DATA, "Requirement could not be processed");
    }

    @Override
    public final void onErrorMessage(String errorMessage) {
        view.showError(SdkException.fromMessage(errorMessage));
    }

    @Override
    @SuppressLint("CheckResult")
    public final void start(@NonNull RequirementsCombinationResult requirement) {
        ApiRequest.Builder builder = new ApiRequest.Builder<>();
        builder.subscriberId = subscriberId;
        builder.requirement = requirement;
        ApiRequest request = builder.build();

        // The anonymous TypeToken subclass keeps the full generic response type at runtime so the
        // executor can deserialize the nested TransactionResult.
        apiClient.execute(request, new com.google.gson.reflect.TypeToken<TransactionResponse<TransactionResult>>() {
        }.getType())
                .subscribe(tags -> handleResult((TransactionResponse<TransactionResult>) tags), (error) -> handleError((Throwable) error));
    }

    @Override
    public final void onError(@NonNull Throwable throwable) {
        RequirementCallback.super.onError(throwable);
        view.showError(SdkException.from(throwable));
    }

    /**
     * Errors whose code is handled internally leave the processor and UI running and only post the
     * event below.
     */
    private void handleError(@NonNull Throwable throwable) {
        SdkException error = SdkException.from(throwable);
        CallsignError errorCode = error.getErrorCode();
        if (!ErrorResult.isHandledInternally(errorCode)) {
            sessionHolder.flow.requirementProcessor.stop();
            uiPresenter.finish();
            view.showError(error);
        }

        // Posted for every error, whether handled internally or not.
        eventBus.postEvent(ErrorEvent.create(errorCode));

    }

    private void handleResult(@NonNull TransactionResponse<TransactionResult> response) {
        ResponseMeta meta = response.getMeta();
        // A missing meta or result type rejects the response before any requirement is processed
        // or the flow is stopped.
        if (meta == null || meta.getResultType() == null) {
            view.showErrorCode(CallsignError.INVALID_DATA);
            return;
        }
        final RequirementsCombinationResult cr = response.getRequirementsResult();
        if (cr != null) {
            subscriberId = response.getSubscriberId();

            // Passing this as the callback lets the processor call start again, now with the
            // updated subscriber id.
            sessionHolder.flow.requirementProcessor.process(cr, this);
        }

        ResponseResultType responseCode = meta.getResultType();

        // CONTINUE keeps the processor running and the UI open for the next requirement round.
        if (responseCode == ResponseResultType.CONTINUE)
            return;

        // Every other result type ends the flow before the view learns the outcome.
        sessionHolder.flow.requirementProcessor.stop();
        uiPresenter.finish();

        switch (responseCode) {
            case SUCCESS:
                view.showResult(response.getData());
                return;
            case DENIED:
                view.showError(SdkException.fromResponse(response));
                return;
            case FAILED:
                view.showErrorCode(CallsignError.OPERATION_FAILED);
                return;
            case WAIT:
                // WAIT ends the flow like the other cases but shows nothing to the view.
                return;
            default:
                // Unknown result types reach the view only as UNEXPECTED_ERROR; the server's code
                // and message go into the builder.
                CallsignError errorCode = CallsignError.UNEXPECTED_ERROR;
                SdkException.ErrorBuilder e = new SdkException.ErrorBuilder(errorCode);
                e.code = meta.getCode();
                e.message = meta.getMessage();
                e.description = "An unexpected error has occurred";
                e.build();
                view.showErrorCode(errorCode);
        }
    }
}
