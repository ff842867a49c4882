package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.authentication.PendingRequest;
import com.lannono.sdk.authentication.domain.model.TransactionRequest;
import com.lannono.sdk.common.data.network.model.TransactionResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.Completable;
import retrofit2.Retrofit;

/**
 * Wraps {@link PendingRequestApi} and maps its results into SDK models.
 */
public class PendingRequestService extends BaseRequestService {

    @NonNull
    private final ErrorResolver helper = ErrorResolver.getInstance();

    @NonNull
    private final PendingRequestApi client;
    @NonNull
    private final PendingRequestFilter viewLifecycle;

    public PendingRequestService(
            @NonNull Retrofit apiClient,
            @NonNull SdkLogger logger,
            @NonNull ApiRequestExecutor errorManager,
            @NonNull TransitSession secretsController,
            @NonNull PendingRequestApi client,
            @NonNull EventReporter analyticsLogger) {
        super(apiClient, logger, errorManager, secretsController, analyticsLogger);
        this.client = client;
        viewLifecycle = new PendingRequestFilter();
    }

    /**
     * Fetches the currently pending authentication requests from the server.
     *
     * @param customerId The current user's customer id
     * @return An {@link Single} emitting a list of PendingRequests
     */
    @NonNull
    public final Single<List<PendingRequest>> getPendingRequests(String customerId) {
        // checkResponse is applied before the response is mapped to PendingRequest objects.
        return client.fetchPendingRequests(customerId)
                .subscribeOn(AuthFlowController.subscribeScheduler())
                .doOnSuccess(this::checkResponse)
                .map(this::toPendingRequests);
    }

    /** The pending request of this id, as the gateway holds it. */
    @NonNull
    public final Single<TransactionResult> getPendingRequest(String requestId) {
        return client.fetchRequest(requestId)
                .subscribeOn(AuthFlowController.subscribeScheduler())
                .doOnSuccess(this::checkResponse)
                .map(ApiResponse::getResponse);
    }

    /**
     * Cancel pending {@link TransactionRequest} request.
     *
     * @param requestID    The ID of that request.
     * @param customerId   The customer ID associated with the request.
     * @param contollerDto Source of the server errors, or null for the defaults
     */
    @NonNull
    public final Completable cancel(String requestID, @NonNull String customerId, ControllerDto contollerDto) {
        // A non-null contollerDto must be a DefaultControllerDto, and its serverErrors decide how
        // failures are reported. Null uses the defaults.
        return requestCancellation(requestID, customerId, contollerDto).ignoreElement();
    }

    /**
     * Cancel pending {@link TransactionRequest} request.
     *
     * @param requestID  The ID of that request.
     * @param customerId The customer ID associated with the request.
     */
    @NonNull
    public final Completable cancel(String requestID, @NonNull String customerId) {
        // Same as passing a null controller: the default server errors apply.
        return requestCancellation(requestID, customerId, null).ignoreElement();
    }

    /**
     * Update pending {@link TransactionRequest} request.
     *
     * @param requestID The ID of that request.
     * @param devicePin Device pin.
     */
    @NonNull
    public final Completable submitAndTrack(String requestID, @NonNull String devicePin, @NonNull ControllerDto controllerDto) {
        // controllerDto is marked non-null, but handleUpdateResult still falls back to the
        // defaults if it is null.
        return client.updateRequest(requestID, devicePin)
                .subscribeOn(AuthFlowController.subscribeScheduler())
                .doOnSuccess(this::checkResponse)
                .flatMap(x -> handleUpdateResult(controllerDto, x))
                .ignoreElement();
    }

    /**
     * Public form of the cancellation chain, using the default server errors. The second argument
     * goes to cancelRequest unchanged, in the same place cancel passes customerId.
     */
    @NonNull
    public final Single<TransactionResult> requestCancellation(String requestID, @NonNull String devicePin) {
        return requestCancellation(requestID, devicePin, null);
    }

    @NonNull
    private Single<TransactionResult> requestCancellation(String requestID, @NonNull String devicePin,
                                                      ControllerDto contollerDto) {
        return client.cancelRequest(requestID, devicePin)
                .subscribeOn(AuthFlowController.subscribeScheduler())
                .doOnSuccess(this::checkResponse)
                .flatMap(x -> handleCancelResult(contollerDto, x));
    }

    @NonNull
    public final Completable submitAndTrack(@NonNull TransactionRequest request) {
        // The request becomes the data of the body, and errors are resolved by its transaction
        // type.
        ApiRequest.Builder builder = new ApiRequest.Builder<>();
        builder.body = request;
        return client.sendRequest(builder.build())
                .subscribeOn(AuthFlowController.subscribeScheduler())
                .doOnSuccess(this::checkResponse)
                .flatMap(x -> handlePreference(request, x))
                .ignoreElement();
    }

    /**
     * Send a {@link TransactionRequest}.
     *
     * @param request The {@link TransactionRequest} used to generate the request body.
     * @return An {@link Single} emitting a TransactionResult Object
     */
    @NonNull
    public final Single<TransactionResult> submit(@NonNull TransactionRequest request) {
        // Same body and error handling as submitAndTrack(TransactionRequest), but the result
        // stream is returned as it is.
        ApiRequest.Builder builder = new ApiRequest.Builder<>();
        builder.body = request;
        return client.sendRequest(builder.build())
                .subscribeOn(AuthFlowController.subscribeScheduler())
                .doOnSuccess(this::checkResponse)
                .flatMap(x -> handleSubmitResult(request, x));
    }

    /**
     * Emit a {@code CallsignError.SERVER_ERROR} when the server response is not valid.
     *
     * @return An error emitting CallsignError.SERVER_ERROR
     */
    @Override
    public final Single<TransactionResult> onInvalidResponse() {
        SdkException.Builder builder = new SdkException.Builder(CallsignError.SERVER_ERROR);
        builder.description = "Server response was not valid";
        return Single.error(builder.build());
    }

    /**
     * Maps the server response to a list of {@link PendingRequest}.
     *
     * @param response The server response
     * @return A list of the currently pending authentications
     */
    @NonNull
    private List<PendingRequest> toPendingRequests(ApiResponse<PendingTransactionsResponse> response) {
        // Never returns null. Missing data or a missing list gives an empty list, null items are
        // skipped, excluded ids are dropped, and server order is kept. For example, [A, null, B]
        // with B excluded gives [A].
        List<PendingRequest> pendingRequests = new ArrayList<>();
        PendingTransactionsResponse pendingResponse = response.getResponse();
        if (pendingResponse != null && pendingResponse.getPendingTransactions() != null) {
            for (PendingTransaction pendingPojo : pendingResponse.getPendingTransactions()) {
                if (pendingPojo != null) {
                    if (!PendingRequestFilter.isExcluded(pendingPojo.getId())) {
                        pendingRequests.add(new PendingRequest(pendingPojo.getId()));
                    }
                }
            }
        }
        return pendingRequests;
    }

    /**
     * Processes the response using the errors of the given controller, or the default ones.
     */
    private SingleSource handleCancelResult(ControllerDto pendingResponse,
                                   ApiResponse<TransactionResult> response) throws Exception {
        // A non-null ControllerDto of any type other than DefaultControllerDto fails this cast
        // with ClassCastException.
        ServerErrors
                serverErrors = pendingResponse != null ?
                (ServerErrors) ((DefaultControllerDto) pendingResponse).serverErrors
                : ErrorResolver.forTransactionType((String) null);
        return processResult(response, serverErrors);
    }

    /**
     * Processes the response using the errors of the request's transaction type.
     */
    private SingleSource handleSubmitResult(TransactionRequest request,
                                   ApiResponse<TransactionResult> response) throws Exception {
        // A null transaction type is passed through, and that is also how the default errors are
        // chosen.
        ServerErrors
                serverErrors = ErrorResolver.forTransactionType(request.getTransactionType());
        return processResult(response, serverErrors);
    }

    /**
     * Chooses errors the same way as handleCancelResult.
     */
    private SingleSource handleUpdateResult(ControllerDto pendingResponse,
                                   ApiResponse<TransactionResult> response) throws Exception {
        ServerErrors
                serverErrors = pendingResponse != null ?
                (ServerErrors) ((DefaultControllerDto) pendingResponse).serverErrors
                : ErrorResolver.forTransactionType((String) null);
        return processResult(response, serverErrors);
    }

    /**
     * Chooses errors the same way as handleSubmitResult, and serves
     * submitAndTrack(TransactionRequest).
     */
    private SingleSource handlePreference(TransactionRequest request,
                                 ApiResponse<TransactionResult> response) throws Exception {
        ServerErrors
                serverErrors = ErrorResolver.forTransactionType(request.getTransactionType());
        return processResult(response, serverErrors);
    }

}
