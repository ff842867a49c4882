package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.CallsignError;
import com.lannono.sdk.common.data.network.model.DecisionType;
import com.lannono.sdk.common.data.network.model.TransactionResult;

import io.reactivex.Single;

public abstract class TransactionResultHandler extends BaseUseCase {

    @NonNull private final Tracker drawableState;
    @NonNull private final Authenticator authenticator;
    @NonNull private final TransactionSession blendMode;
    @NonNull private final TransactionDependencies detachHelper;
    @NonNull private final DeviceStore windowToken;

    public TransactionResultHandler(@NonNull final DeviceStore windowToken, @NonNull final TransactionSession blendMode,
                                @NonNull final TransactionDependencies detachHelper, @NonNull final Authenticator authenticator,
                                @NonNull final UseCaseEnvironment onApplyWindowInsetsListener) {
        super(onApplyWindowInsetsListener);
        this.drawableState = ServiceLocator.getInstance().getTracker();
        this.windowToken = windowToken;
        this.blendMode = blendMode;
        this.detachHelper = detachHelper;
        this.authenticator = authenticator;
    }

    public abstract Single<TransactionResult> processEmpty();

    @NonNull
    public final Single<TransactionResult> processResult(
        final ApiResponse<?> response, @NonNull final TransactionContext result) throws CallsignException {
        if (response != null && response.getStatus() != null && response.getStatus().getState() != null) {
            final CallsignStatus callsignStatus = response.getStatus();
            switch (callsignStatus.getState()) {
                case WAIT:
                case CONTINUE: {
                    final RequirementsCallback callback = new RequirementsCallback<>(authenticator, detachHelper, blendMode, result, response.getTransactionId());
                    final RequirementsCombinationResult data = response.getTransaction();
                    if (data == null) {
                        final Tracker tracker = authenticator.tracker;
                        authenticator.controller.requirements.cancel();
                        authenticator.session.finish();
                        throw CallsignException.of(response);
                    }
                    authenticator.controller.requirements.evaluate(data, callback);
                    return result.resultStream;
                }
                case SUCCESS: {

                    this.finalizeSession();
                    final String deviceId = windowToken.storage.read(windowToken.key);

                    // Reject an allowed transaction whose metadata does not match the stored value
                    final boolean isTransactionFromDifferentDevice = (response.getData() instanceof TransactionResult &&
                        ((TransactionResult) response.getData()).getDecision() == DecisionType.ALLOW &&
                        deviceId != null && ((TransactionResult) response.getData()).getMetadata() != null &&
                        ((TransactionResult) response.getData()).getMetadata().getDeviceId() != null &&
                        !((TransactionResult) response.getData()).getMetadata().getDeviceId().equals(deviceId));
                    if (isTransactionFromDifferentDevice) {
                        return Single.l(
                            CallsignException.of(
                                CallsignError.NOTIFICATION_ERROR, "Unable to process request"
                            )
                        );
                    }

                    if (response.getData() instanceof TransactionResult) {
                        result.setResult((TransactionResult) response.getData());
                    }
                    return result.resultStream;
                }
                default:
                    this.finalizeSession();
                    return Single.l(
                        CallsignException.of(response)
                    );
            }
        }
        return processEmpty();
    }

    private void finalizeSession() {
        authenticator.controller.requirements.cancel();
        blendMode.finish();
    }
}
