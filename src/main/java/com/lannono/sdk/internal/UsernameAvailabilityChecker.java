/*
 * Asks the server whether a username is free and returns the answer as a Single. The username is
 * embedded into a JSON body and sent through UsernameApi. The reply is then unwrapped in steps:
 * call errors become AuthFlowException, the data is pulled out of the transaction response, and a
 * missing availability becomes SERVER_ERROR. The work is subscribed on the scheduler from
 * AuthFlowController.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class UsernameAvailabilityChecker extends ApiRepository {

    @NonNull
    private final UsernameApi api;

    public UsernameAvailabilityChecker(@NonNull UsernameApi api,
                                @NonNull RepositoryContext repositoryContext) {
        super(repositoryContext);
        this.api = api;
    }

    /**
     * Asks the backend if the supplied username is available for use.
     *
     * @param username the username to check.
     * @return stream emitting the UsernameAvailability.
     */
    @NonNull
    public final Single<com.lannono.sdk.activation.UsernameAvailability> checkUsernameAvailability(@NonNull String username) {
        // Escapes the username so it can be embedded in the JSON literal
        final JsonElement usernameAvailabilityRequest = JsonParser.parseString(String.format("{ \"userName\": \"%s\" }",
                username.replace("\\", "\\\\").replace("\t", "\\t").replace("\b", "\\b").replace("\n", "\\n")
                        .replace("\r", "\\r").replace("\f", "\\f").replace("'", "\\'").replace("\"", "\\\"")));

        final ApiRequest.Builder<JsonElement> builder = new ApiRequest.Builder<>();
        builder.body = usernameAvailabilityRequest;
        final ApiRequest<JsonElement> request = builder.build();

        // Order matters: onErrorResumeNext only covers the API call above it, so failures from the
        // call surface as AuthFlowException, while errors thrown by the later map steps pass
        // through unchanged.
        return api.checkUsernameAvailable(request)
                .onErrorResumeNext(throwable -> mapException(throwable))
                .map(UsernameAvailabilityChecker::extractResponse)
                .map((UsernameAvailabilityResponse response) -> extractAvailability(response))
                .subscribeOn(AuthFlowController.getScheduler());
    }

    @NonNull
    private com.lannono.sdk.activation.UsernameAvailability extractAvailability(UsernameAvailabilityResponse response) throws AuthFlowException {
        // A null response and a null state both map to SERVER_ERROR, so a successful emission
        // never carries a null availability.
        if (response == null || response.getAvailability() == null)
            throw new AuthFlowException.ErrorBuilder(CallsignError.SERVER_ERROR).build();

        return response.getAvailability();
    }

    private static UsernameAvailabilityResponse extractResponse(TransactionResponse<UsernameAvailabilityResponse> response) throws Exception {
        // Delegates unwrapping to the base class's extractData and casts the result to the
        // expected response type.
        return (UsernameAvailabilityResponse) ApiRepository.extractData(response);
    }

    private static <T> SingleSource<T> mapException(Throwable throwable) throws Exception {
        // Wraps any failure with AuthFlowException.of and re-emits it as an error Single in place
        // of the original error.
        return Single.error(AuthFlowException.of(throwable));
    }
}
