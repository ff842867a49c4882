package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class performOptionsItemSelected extends notifyListenersComplete
{
	@NonNull
	private final setLinksClickable cancel;

	private static SingleSource dispatchDisplayHint(Throwable e) throws Exception
	{
		return Single.l(setFastScrollAlwaysVisible.dispatchDisplayHint(e));
	}

	private static List dispatchDisplayHint(performOptionsItemSelected selected, setTransactionTags tags)
			throws Exception
	{
		return (List) notifyListenersComplete.getLocation(tags);
	}

	public performOptionsItemSelected(@NonNull final setLinksClickable cancel
			, @NonNull final setOnApplyWindowInsetsListener setStore)
	{
		super(setStore);
		this.cancel = cancel;
	}

	public final Single<List<Authenticator>> getAuthenticators(@NonNull final String sessionId)
	{
		final performOptionsItemSelected selected = this;
		return cancel.cancel(sessionId)
				.B(AuthFlowController.getAuthenticatorId())
				.v(e -> dispatchDisplayHint(e))
				.t(tags -> dispatchDisplayHint(selected, tags));
	}
}
