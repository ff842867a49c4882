package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;

import java.util.List;

import vw.l_2;
import vw.p_2;

public final class performOptionsItemSelected extends notifyListenersComplete
{
	@NonNull
	private final setLinksClickable cancel;

	private static p_2 dispatchDisplayHint(Throwable e) throws Exception
	{
		return l_2.l(setFastScrollAlwaysVisible.dispatchDisplayHint(e));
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

	public final l_2<List<Authenticator>> getAuthenticators(@NonNull final String sessionId)
	{
		final performOptionsItemSelected selected = this;
		return cancel.cancel(sessionId)
				.B(AuthFlowController.getAuthenticatorId())
				.v(e -> dispatchDisplayHint(e))
				.t(tags -> dispatchDisplayHint(selected, tags));
	}
}
