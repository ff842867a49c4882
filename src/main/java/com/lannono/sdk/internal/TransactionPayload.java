/*
 * Extends RequestDetails with a mandatory transaction type and an optional username, serialized by
 * Gson through the @Expose and @SerializedName fields. The two factories are the only way to build
 * one: fromDetails takes the type separately and copies every request-detail getter, while
 * fromRequest reads the type from a TransactionRequest. Both reject an empty type with
 * IllegalArgumentException. setUsername returns this so it can be chained after a factory.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.authentication.domain.model.RequestDetails;
import com.lannono.sdk.authentication.domain.model.TransactionRequest;
import com.lannono.sdk.authentication.domain.model.transactioncontext.context.TransactionContext;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;
import java.util.Map;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Transaction request details together with the mandatory {@link #transactionType} and the
 * optional {@link #username}.
 */
public final class TransactionPayload extends RequestDetails implements JsonModel {

    @Expose
    @SerializedName("transactionType")
    @NonNull
    private String transactionType;

    @Expose
    @SerializedName("username")
    private String username;

    @NonNull
    public static TransactionPayload fromDetails(@NonNull String type,
                                                 RequestDetails details) {
        // A null type is not checked here and would throw NullPointerException on isEmpty; only
        // the empty string gets the descriptive message.
        if (type.isEmpty()) {
            throw new IllegalArgumentException("Transaction type is mandatory");
        }

        // Missing details fall back to a builder-built RequestDetails, so the payload carries
        // whatever defaults the builder produces.
        if (details == null) {
            details = new RequestDetails.Builder().buildRequest();
        }

        return new TransactionPayload(
                type,
                details.getTransactionChannel(),
                details.getTransactionId(),
                details.getExternalSessionId(),
                details.getService(),
                details.getSegment(),
                details.getTransactionTags(),
                details.getAdditionalMetadata(),
                details.getAdditionalTransactionInformation(),
                details.getTransactionContext(),
                details.getAdditionalContext()
        );
    }

    @NonNull
    public static TransactionPayload fromRequest(@NonNull TransactionRequest details) {
        String type = details.getTransactionType();

        // Here the type comes from the request itself and may be null, so both null and empty are
        // rejected.
        if (type == null || type.isEmpty()) {
            throw new IllegalArgumentException("Transaction type is mandatory");
        }

        return new TransactionPayload(
                type,
                details.getTransactionChannel(),
                details.getTransactionId(),
                details.getExternalSessionId(),
                details.getService(),
                details.getSegment(),
                details.getTransactionTags(),
                details.getAdditionalMetadata(),
                details.getAdditionalTransactionInformation(),
                details.getTransactionContext(),
                details.getAdditionalContext()
        );
    }

    private TransactionPayload(
            @NonNull String transactionType,
            String transactionChannel,
            String transactionId,
            String externalSessionId, String service, String segment, List<String> transactionTags, Map<String, String> additionalMetadata, Map<String, String> additionalTransactionInformation, TransactionContext tc, Map<String, String> inputTransactionInformation) {
        // The superclass takes the context first, so it moves from tenth position here; the
        // factories' getAdditionalContext value arrives as inputTransactionInformation and is
        // passed last.
        super(tc, transactionChannel, transactionId, externalSessionId, service, segment, transactionTags, additionalMetadata, additionalTransactionInformation, inputTransactionInformation);
        this.transactionType = transactionType;
    }

    /**
     * Unlike the factories, this setter does not reject an empty string.
     */
    public final void setTransactionType(@NonNull String transactionType) {
        this.transactionType = transactionType;
    }

    @NonNull
    public final TransactionPayload setUsername(@NonNull String username) {
        this.username = username;
        return this;
    }

    @NonNull
    public final String getTransactionType() {
        return transactionType;
    }

    public final String getUsername() {
        return username;
    }
}
