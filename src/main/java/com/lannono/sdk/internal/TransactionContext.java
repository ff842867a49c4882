package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.common.data.network.model.TransactionResult;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

/**
 * A transaction's outcome as its handler returns it: the result the gateway reports, or the error
 * its requirement steps end with, once, through {@link #resultStream}.
 */
public class TransactionContext implements AuthRequirementPresenter.View {
    private final SingleSubject<TransactionResult> subject = SingleSubject.create();

    @NonNull
    public final Single<TransactionResult> resultStream = subject.hide();

    public void setResult(@NonNull TransactionResult result) {
        subject.onSuccess(result);
    }

    @Override
    public void showResult(TransactionResult result) {
        setResult(result);
    }

    @Override
    public void showErrorCode(@NonNull CallsignError error) {
        showError(new SdkException.ErrorBuilder(error).build());
    }

    @Override
    public void showError(@NonNull SdkException error) {
        subject.onError(error);
    }

    @Override
    public void showErrorMessage(@NonNull CallsignError error, String message) {
        SdkException.ErrorBuilder builder = new SdkException.ErrorBuilder(error);
        builder.description = message;
        showError(builder.build());
    }
}
