/*
 * Registers a push token with the backend. registerPushToken wraps the token in a PushTokenBody
 * request and sends it through PushTokenService on the AuthFlowController scheduler. The reply
 * passes through the inherited inspectResponse and then checkResponse, and the Completable
 * finishes only if that check succeeds.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.common.data.network.model.ResponseResultType;

import java.net.HttpURLConnection;
import io.reactivex.Completable;

public class PushTokenRepository extends BaseRemoteRepository {

  @NonNull
  private final PushTokenService pushTokenService;

  public PushTokenRepository(@NonNull PushTokenService pushTokenService,
                             @NonNull AuthenticationTokenProvider authenticationTokenProvider) {
    super(authenticationTokenProvider);
    this.pushTokenService = pushTokenService;
  }

  @NonNull
  public Completable registerPushToken(@NonNull String pushToken) {
    ApiRequest.Builder<PushTokenBody> builder = new ApiRequest.Builder<>();
    builder.body = new PushTokenBody(pushToken);
    ApiRequest<PushTokenBody> subscriber = builder.build();

    return pushTokenService.registerPushToken(subscriber)
            .subscribeOn(AuthFlowController.getScheduler())
            .flatMap(this::inspectResponse)
            .flatMapCompletable(this::checkResponse);
  }

  @NonNull
  private Completable checkResponse(@NonNull ApiResponse<Void> apiResponse) {
    ResponseStatus response = apiResponse.getStatus();

    // Success needs all three conditions: a status present, code 200 and result type SUCCESS. For
    // example, a 201 with SUCCESS still fails with PUSH_TOKEN_REGISTRATION_FAILED.
    if (response == null ||
            response.getCode() != HttpURLConnection.HTTP_OK ||
            response.getResultType() != ResponseResultType.SUCCESS) {
      return Completable.error(
              new AuthFlowException.ErrorBuilder(CallsignError.PUSH_TOKEN_REGISTRATION_FAILED).build());
    }

    return Completable.complete();
  }
}
