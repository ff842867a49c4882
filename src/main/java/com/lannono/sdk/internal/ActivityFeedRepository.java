/*
 * Fetches activity feed data through ActivityFeedApi as RxJava Singles. Each request runs on the
 * AuthFlowController scheduler, and its response is unwrapped into an ActivityResponse. Any error
 * is converted into an AuthFlowException.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.activityfeed.data.model.ActivityResponse;

import io.reactivex.Single;

public final class ActivityFeedRepository extends BaseRemoteRepository {

  @NonNull
  private final ActivityFeedApi api;


  public ActivityFeedRepository(@NonNull ActivityFeedApi api,
                                @NonNull AuthenticationTokenProvider authenticationTokenProvider) {
    super(authenticationTokenProvider);
    this.api = api;
  }

  public final Single<ActivityResponse> fetchActivity(final String model,
                                                   final Long transactionId,
                                                   final Integer limit) {
    // The transaction ID goes in the third getActivity slot and the fourth is left null. The limit
    // is passed before the transaction ID, unlike this method's own parameter order.
    return api.getActivity(model, limit, transactionId, null)
            .subscribeOn(AuthFlowController.getScheduler())
            .map(response -> (ActivityResponse) BaseRemoteRepository.unwrapResponse(response))
            .onErrorResumeNext(error -> Single.error(AuthFlowException.of(error)));
  }

  public final Single<ActivityResponse> fetchActivityPaged(final String model,
                                                        final Long transactionId,
                                                        final Integer limit) {
    // Same pipeline as fetchActivity, except the transaction ID moves to the fourth slot and the
    // third is null.
    return api.getActivity(model, limit, null, transactionId)
            .subscribeOn(AuthFlowController.getScheduler())
            .map(response -> (ActivityResponse) BaseRemoteRepository.unwrapResponse(response))
            .onErrorResumeNext(error -> Single.error(AuthFlowException.of(error)));
  }
}
