/*
 * Wraps a gateway reply of payload type T, read through Gson under the serialized names, together
 * with its result, state, transaction and transaction id. map builds a copy that keeps all of that
 * metadata and swaps only the payload, so callers can change the payload type without losing the
 * status. getStatus turns the stored result into a ResponseStatus on each call, and setResultError
 * writes an error into that same result.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.common.data.network.model.JsonModel;
import com.lannono.sdk.common.data.network.model.ResponseResultType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> implements JsonModel {

    @Expose
    @SerializedName("result")
    private ResponseResult result;

    @Expose
    @SerializedName("response")
    private T response;

    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("transaction")
    private RequirementsCombinationResult transaction;

    @Expose
    @SerializedName("transactionId")
    private String transactionId;

    /**
     * Used by map to start an empty copy whose fields it then fills one by one.
     */
    private ApiResponse() {
    }

    /**
     * apply takes no argument, so the new payload is not worked out from the old one inside map;
     * the transformer must already hold whatever it needs.
     */
    public interface Transformer<T, V> {
        V apply();
    }

    /**
     * Copies result, state, transaction and transactionId by reference and sets only response from
     * the transformer. For example, an ApiResponse<String> mapped with a transformer that returns
     * 5 becomes an ApiResponse<Integer> with the same status and transaction.
     */
    @NonNull
    public <V> ApiResponse<V> map(@NonNull Transformer<T, V> transformer) {
        final ApiResponse<V> apiResponse = new ApiResponse<>();
        apiResponse.result = result;
        apiResponse.state = state;
        apiResponse.transaction = transaction;
        apiResponse.transactionId = transactionId;
        apiResponse.response = transformer.apply();
        return apiResponse;
    }

    /**
     * Builds the result from the type and code, but leaves transactionId null.
     */
    public ApiResponse(ResponseResultType resultType, int resultCode, T response, String state, RequirementsCombinationResult transaction) {
        this.result = new ResponseResult(resultType, resultCode);
        this.response = response;
        this.state = state;
        this.transaction = transaction;
    }

    public ResponseResult getResult() {
        return result;
    }

    /**
     * Does nothing when there is no result, so a reply without a result field never carries the
     * error message.
     */
    public void setResultError(String errorMessage) {
        if (result != null) {
            result.setError(errorMessage);
        }
    }

    public String getState() {
        return state;
    }

    /**
     * Returns null when there is no result. Otherwise it builds a new ResponseStatus on each call
     * from the result's status, result and error details.
     */
    public ResponseStatus getStatus() {
        return result == null ? null : new ResponseStatus(result.getStatus(), result.getResult(), result.getErrorDetails());
    }

    public T getResponse() {
        return response;
    }

    @Override
    public String toString() {
        // Leaves out transactionId.
        return "Response{" +
                "mResult=" + result +
                ", mResponse=" + response +
                ", mState='" + state + '\'' +
                ", mTransaction=" + transaction +
                '}';
    }

    public RequirementsCombinationResult getTransaction() {
        return transaction;
    }

    /** The transaction a reply belongs to, which its next step answers under. */
    public String getTransactionId() {
        return transactionId;
    }
}
