/*
 * Bundles what a UI presenter needs: the given handler and presenter, a new UiHelper, and
 * challenge data taken from the shared ChallengeDataStore.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;

public class PresenterDependencies {

  @NonNull
  public final AuthenticatorHandler handler;

  @NonNull
  public final UiPresenter presenter;

  @NonNull
  public final UiHelper helper;

  @NonNull
  public final ChallengeData challengeData;

  public PresenterDependencies(@NonNull AuthenticatorHandler handler, @NonNull UiPresenter presenter) {
    this.handler = handler;
    this.presenter = presenter;
    this.helper = new UiHelper();
    // Read once at construction into a final field, so if the store later replaces its challenge
    // data, this object keeps the earlier one.
    this.challengeData = ChallengeDataStore.getInstance().getChallengeData();
  }
}
