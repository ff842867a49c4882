package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * Asks the backend whether a username is free and maps the reply to a UsernameAvailability.
 */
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
        final JsonElement usernameAvailabilityRequest = new JsonParser().a(String.format("{ \"userName\": \"%s\" }",
                username.replace("\\", "\\\\").replace("\t", "\\t").replace("\b", "\\b").replace("\n", "\\n")
                        .replace("\r", "\\r").replace("\f", "\\f").replace("'", "\\'").replace("\"", "\\\"")));

        // The escaped JSON becomes the body. For example, a"b is sent as { "userName": "a\"b" }.
        final ApiRequest.Builder builder = new ApiRequest.Builder<>();
        builder.body = usernameAvailabilityRequest;
        final ApiRequest request = builder.build();

        // mapException rewraps any failure as a CallsignException. extractResponse and
        // extractAvailability then unwrap the data and the state.
        return api.checkUsername(request)
                .v(throwable -> mapException(throwable))
                .t(UsernameAvailabilityChecker::extractResponse)
                .t((UsernameAvailabilityResponse response) -> extractAvailability(response))
                .B(AuthFlowController.getScheduler());
    }

    /**
     * A missing response or missing state is raised as SERVER_ERROR instead of passing null on.
     */
    @NonNull
    private com.lannono.sdk.activation.UsernameAvailability extractAvailability(UsernameAvailabilityResponse response) throws CallsignException {
        if (response == null || response.getAvailability() == null)
            throw new CallsignException.ErrorWrapper(CallsignError.SERVER_ERROR).build();

        return response.getAvailability();
    }

    private static UsernameAvailabilityResponse extractResponse(TransactionResponse<UsernameAvailabilityResponse> response) throws Exception {
        return (UsernameAvailabilityResponse) ApiRepository.extractData(response);
    }

    /**
     * Rewraps every throwable with CallsignException.from, so subscribers see one error type.
     */
    private static SingleSource mapException(Throwable throwable) throws Exception {
        return Single.l(CallsignException.from(throwable));
    }
}
