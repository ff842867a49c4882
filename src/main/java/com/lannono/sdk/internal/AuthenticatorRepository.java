/*
 * Fetches the authenticators for a session from AuthenticatorApi on the scheduler
 * AuthFlowController supplies. A failed call is re-raised as a GatewayException built from the
 * original error. A successful TransactionResponse is unwrapped through ApiRepository.extractData
 * and cast to a List.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class AuthenticatorRepository extends OutcomeStoringRepository
{
	@NonNull
	private final AuthenticatorApi cancel;

	private static <T> SingleSource<T> dispatchDisplayHint(Throwable e) throws Exception
	{
		return Single.error(GatewayException.dispatchDisplayHint(e));
	}

	private static List dispatchDisplayHint(AuthenticatorRepository selected, TransactionResponse tags)
			throws Exception
	{
		return (List) ApiRepository.extractData(tags);
	}

	public AuthenticatorRepository(@NonNull final AuthenticatorApi cancel
			, @NonNull final AppStateStore setStore)
	{
		super(setStore);
		this.cancel = cancel;
	}

	/**
	 * onErrorResumeNext sits before map, so only failures of the API call itself are converted; a
	 * ClassCastException from the unwrap step reaches the subscriber unchanged.
	 */
	public final Single<List<Authenticator>> getAuthenticators(@NonNull final String sessionId)
	{
		final AuthenticatorRepository selected = this;
		return cancel.getAuthenticators(sessionId)
				.subscribeOn(AuthFlowController.getScheduler())
				.onErrorResumeNext(e -> dispatchDisplayHint(e))
				.map(tags -> dispatchDisplayHint(selected, tags));
	}
}
