package com.lannono.sdk.common.domain.bus;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.internal.BaseErrorEvent;
import com.lannono.sdk.internal.SdkException;

/**
 * Error event class.
 *
 * <p>
 *     Errors that are handled internally are wrapped in a plain {@link BaseErrorEvent} instead.
 * </p>
 */
public class ErrorEvent extends BaseErrorEvent {

    private ErrorEvent(@NonNull CallsignError error, String callId) {
        super(error, callId);
    }

    private ErrorEvent(@NonNull SdkException throwable) {
        super(throwable);
    }

    /**
     * Create a new error event with the given {@link CallsignError}.
     *
     * @param error The error to be notified.
     * @return The error event.
     */
    public static BaseErrorEvent create(@NonNull CallsignError error) {
        // The event is created with no call ID.
        return create(error, null);
    }

    /**
     * Create a new error event with the given {@link CallsignError}.
     *
     * @param error  The error to be notified.
     * @param callId The call ID.
     * @return The error event.
     */
    public static BaseErrorEvent create(@NonNull CallsignError error, String callId) {

        // Errors the SDK handles itself become a plain BaseErrorEvent, and the rest become an
        // ErrorEvent. The subtype is what tells the two kinds apart.
        if (BaseErrorEvent.isHandledInternally(error))
            return new BaseErrorEvent(error, callId);
        else
            return new ErrorEvent(error, callId);

    }

    /**
     * Create a new error event with the given {@link SdkException}.
     *
     * @param throwable The exception to be notified.
     * @return The error event.
     */
    public static BaseErrorEvent create(@NonNull SdkException throwable) {

        // This is the same split as above, decided from the exception's error code.
        if (BaseErrorEvent.isHandledInternally(throwable.getErrorCode()))
            return new BaseErrorEvent(throwable);
        else
            return new ErrorEvent(throwable);

    }

    /**
     * Create a new error event with the given {@link CallsignError}.
     *
     * @param error  The error to be notified.
     * @param callId The call ID.
     * @return The error event.
     */
    public static ErrorEvent createErrorEvent(@NonNull CallsignError error, String callId) {
        // This always returns an ErrorEvent and never goes through the isHandledInternally check
        // that create applies.
        return new ErrorEvent(error, callId);
    }

}
