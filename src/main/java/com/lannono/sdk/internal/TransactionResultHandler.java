/*
 * Turns a server response for an authentication transaction into the Single the caller waits on.
 * Wait and continue statuses hand the requirements to the session's requirement processor and
 * return the context's result stream for the callback path to fill. Success stops the processor,
 * closes the UI, checks the device id and stores the result; any other status gets the same
 * cleanup and becomes an error. Responses without a status or result type fall through to
 * processEmpty, which subclasses define.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.CallsignError;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.data.network.model.DecisionType;
import com.lannono.sdk.common.data.network.model.TransactionResult;

import io.reactivex.Single;

public abstract class TransactionResultHandler extends BaseUseCase {

    @NonNull private final SdkLogger drawableState;
    @NonNull private final SessionHolder authenticator;
    @NonNull private final UiPresenter blendMode;
    @NonNull private final ApiRequestExecutor detachHelper;
    @NonNull private final IdentifierStore windowToken;

    public TransactionResultHandler(@NonNull final IdentifierStore windowToken, @NonNull final UiPresenter blendMode,
                                @NonNull final ApiRequestExecutor detachHelper, @NonNull final SessionHolder authenticator,
                                @NonNull final SdkComponents onApplyWindowInsetsListener) {
        super(onApplyWindowInsetsListener);
        // The logger is taken from ServiceLocator at construction rather than passed in.
        this.drawableState = ServiceLocator.getInstance().getTracker();
        this.windowToken = windowToken;
        this.blendMode = blendMode;
        this.detachHelper = detachHelper;
        this.authenticator = authenticator;
    }

    /**
     * Called when the response, its status or its result type is null; the subclass decides what
     * that yields.
     */
    public abstract Single<TransactionResult> processEmpty();

    @NonNull
    public final Single<TransactionResult> processResult(
        final ApiResponse<?> response, @NonNull final TransactionContext result) throws SdkException {
        if (response != null && response.getStatus() != null && response.getStatus().getResultType() != null) {
            final ResponseStatus callsignStatus = response.getStatus();
            switch (callsignStatus.getResultType()) {
                case WAIT:
                case CONTINUE: {
                    // A new presenter is built for each response, so it carries this transaction
                    // id and context into requirement handling.
                    final RequirementCallback callback = new AuthRequirementPresenter<>(authenticator, detachHelper, blendMode, result, response.getTransactionId());
                    final RequirementsCombinationResult data = response.getTransaction();
                    // Wait or continue without requirements cannot go on, so processing and the UI
                    // are shut down. The response is then thrown as an SdkException rather than
                    // returned as an error Single.
                    if (data == null) {
                        final SdkLogger tracker = drawableState;
                        authenticator.flow.requirementProcessor.stop();
                        blendMode.finish();
                        throw SdkException.of(response);
                    }
                    authenticator.flow.requirementProcessor.process(data, callback);
                    // Returned without a result being set here; the value arrives later through
                    // the callback path.
                    return result.resultStream;
                }
                case SUCCESS: {

                    // Cleanup runs before the device check, so even a rejected success has already
                    // stopped the processor and closed the UI.
                    this.finalizeSession();
                    // May be null, and in that case the mismatch check below never rejects.
                    final String deviceId = windowToken.getStorage().getValue(windowToken.getKey());

                    // Reject an allowed transaction whose metadata does not match the stored value
                    final boolean isTransactionFromDifferentDevice = (response.getResponse() instanceof TransactionResult &&
                        ((TransactionResult) response.getResponse()).getDecision() == DecisionType.ALLOW &&
                        deviceId != null && ((TransactionResult) response.getResponse()).getMetadata() != null &&
                        ((TransactionResult) response.getResponse()).getMetadata().getMostRecentlyUsedDeviceId() != null &&
                        !((TransactionResult) response.getResponse()).getMetadata().getMostRecentlyUsedDeviceId().equals(deviceId));
                    // Example: decision ALLOW, stored id "A" and a most-recent id of "B" give this
                    // error. A null id on either side, or any other decision, lets the result
                    // through.
                    if (isTransactionFromDifferentDevice) {
                        return Single.error(
                            new SdkException(
                                CallsignError.NOTIFICATION_ERROR, "Unable to process request", null
                            )
                        );
                    }

                    // A body that is not a TransactionResult leaves the context unset, but its
                    // stream is still returned.
                    if (response.getResponse() instanceof TransactionResult) {
                        result.setResult((TransactionResult) response.getResponse());
                    }
                    return result.resultStream;
                }
                default:
                    // Any other result type ends the flow and reports the response itself as the
                    // error.
                    this.finalizeSession();
                    return Single.error(
                        SdkException.of(response)
                    );
            }
        }
        return processEmpty();
    }

    /**
     * Shared cleanup that stops requirement processing first and then finishes the presenter.
     */
    private void finalizeSession() {
        authenticator.flow.requirementProcessor.stop();
        blendMode.finish();
    }
}
