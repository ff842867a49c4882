package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.authentication.domain.model.RequestDetails;
import com.lannono.sdk.common.data.network.model.TransactionResult;

import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.Completable;

public class performReceiveContent extends getOffsetForPosition
{
	public interface Listener
	{
		void getAuthenticatorId();

		void getLocation(String errorMsg);
	}

	@NonNull
	private final getTenantId getAuthenticatorId;

	@NonNull
	private final setOnApplyWindowInsetsListener cancel;

	@NonNull
	private final setTextIsSelectable dispatchDisplayHint;

	@NonNull
	private final setRetainInstance getLocation;

	@NonNull
	private final setBaselineAlignBottom withTimestamp;

	public performReceiveContent(@NonNull final getWindowToken getWindowToken
			, @NonNull final setProgressTintBlendMode setProgressTintBlendMode
			, @NonNull final dispatchFinishTemporaryDetach getSupportPackageManager
			, @NonNull final getAuthenticatorId getAuthenticatorId
			, @NonNull final getTenantId getTenantId
			, @NonNull final setOnApplyWindowInsetsListener setStore
			, @NonNull final setTextIsSelectable setListener)
	{
		super(getWindowToken, setProgressTintBlendMode, getSupportPackageManager, getAuthenticatorId, setStore);
		this.getAuthenticatorId = getTenantId;
		this.cancel = setStore;
		this.dispatchDisplayHint = setListener;
		this.withTimestamp = setBaselineAlignBottom.getLocation();
		setBaselineAlignBottom.getLocation();
		this.getLocation = (setRetainInstance) setBaselineAlignBottom.getLocation(new Object[0], 1213085239, -1213085232,
				(int) System.currentTimeMillis());
	}

	private static animateCardToRestingState processResult(performReceiveContent content, setTransactionTags tags)
			throws Exception
	{
		return (animateCardToRestingState) notifyListenersComplete.getLocation(tags);
	}

	public Single<animateCardToRestingState> getLocation(@NonNull final String sessionId)
	{
		final performReceiveContent content = this;
		return getAuthenticatorId.cancel(sessionId)
				.B(AuthFlowController.getAuthenticatorId())
				.d(this::dispatchDisplayHint)
				.t(tags -> processResult(content, tags));
	}

	public final Completable cancel(@NonNull final com.lannono.sdk.activation.Profile profile)
	{
		final getSubscriber.getLocation builder = new getSubscriber.getLocation<>();
		builder.body = setRetainInstance.getLocation(profile);
		final getSubscriber subscriber = builder.dispatchDisplayHint();
		final performReceiveContent content = this;
		return getAuthenticatorId.submitProfile(subscriber)
				.B(AuthFlowController.getAuthenticatorId())
				.v(e -> cancel(e))
				.o(tags -> content.dispatchDisplayHint(tags))
				.r();
	}

	public final Single<TransactionResult> dispatchDisplayHint(@NonNull final com.lannono.sdk.activation.Profile profile, final RequestDetails request)
	{
		final setResultData store = setBaselineAlignBottom.buildRequestData(setRetainInstance.getLocation(profile), request);
		final getSubscriber.getLocation builder = new getSubscriber.getLocation<>();
		builder.body = store;
		final getSubscriber subscriber = builder.dispatchDisplayHint();
		final performReceiveContent content = this;
		return getAuthenticatorId.cancel(subscriber)
				.B(AuthFlowController.getAuthenticatorId())
				.v(e -> getAuthenticatorId(e))
				.o(tags -> content.cancel(tags));
	}

	public final Single<TransactionResult> getAuthenticatorId(@NonNull final com.lannono.sdk.activation.Profile profile, final RequestDetails request)
	{
		final setResultData store = setBaselineAlignBottom.buildRequestData(setRetainInstance.getLocation(profile), request);
		final getSubscriber.getLocation builder = new getSubscriber.getLocation<>();
		builder.body = store;
		final getSubscriber subscriber = builder.dispatchDisplayHint();
		final performReceiveContent content = this;
		return getAuthenticatorId.dispatchDisplayHint(subscriber)
				.B(AuthFlowController.getAuthenticatorId())
				.v(e -> content.processErrorResponse(e))
				.o(tags -> content.getAuthenticatorId(tags));
	}

	public final Completable getLocation(@NonNull final com.lannono.sdk.activation.Profile profile)
	{
		final getSubscriber.getLocation builder = new getSubscriber.getLocation<>();
		builder.body = setRetainInstance.getLocation(profile);
		final getSubscriber subscriber = builder.dispatchDisplayHint();
		final performReceiveContent content = this;
		return getAuthenticatorId.getAuthenticatorId(subscriber)
				.B(AuthFlowController.getAuthenticatorId())
				.v(e -> content.processErrorResponse(e))
				.o(tags -> content.processProfileResult(tags))
				.r();
	}

	@Override
	public final Single<TransactionResult> processEmpty()
	{
		final setFastScrollAlwaysVisible.ErrorWrapper processErrorBuilder = new setFastScrollAlwaysVisible.ErrorWrapper(CallsignError.ACCOUNT_ACTIVATION_ERROR);
		processErrorBuilder.description = "Server response was not valid";
		return Single.l(processErrorBuilder.cancel());
	}

	@NonNull
	private Single<setTransactionTags<TransactionResult>> processErrorResponse(@NonNull final Throwable t)
	{
		final Object[] args = new Object[1];
		final setFastScrollAlwaysVisible response = setFastScrollAlwaysVisible.dispatchDisplayHint(t);
		args[0] = response;
		final String[] invalidFields = (String[]) setFastScrollAlwaysVisible.getAuthenticatorId(args, 1454668318, -1454668317,
				System.identityHashCode(response));
		if ((invalidFields != null ? Arrays.asList(invalidFields) : new ArrayList<>()).contains("userName"))
		{
			final setFastScrollAlwaysVisible.ErrorWrapper processErrorBuilder = new setFastScrollAlwaysVisible.ErrorWrapper(CallsignError.USERNAME_UNAVAILABLE);
			processErrorBuilder.description = "The requested username is not available";
			processErrorBuilder.getLocation = response;
			return Single.l(processErrorBuilder.cancel());
		}
		return Single.l(response);
	}

	private SingleSource dispatchDisplayHint(setTransactionTags tags) throws Exception
	{
		return processTransaction(tags, withTimestamp.getLocation(cancel, dispatchDisplayHint));
	}

	private static SingleSource getAuthenticatorId(Throwable e) throws Exception
	{
		return Single.l(setFastScrollAlwaysVisible.dispatchDisplayHint(e));
	}

	private static SingleSource cancel(Throwable e) throws Exception
	{
		return Single.l(setFastScrollAlwaysVisible.dispatchDisplayHint(e));
	}

	private SingleSource getAuthenticatorId(setTransactionTags tags) throws Exception
	{
		return processTransaction(tags, withTimestamp.getLocation(cancel, dispatchDisplayHint));
	}

	private SingleSource cancel(setTransactionTags tags) throws Exception
	{
		return processTransaction(tags, withTimestamp.getLocation(cancel, dispatchDisplayHint));
	}

	private SingleSource processProfileResult(setTransactionTags tags) throws Exception
	{
		return processTransaction(tags, withTimestamp.getLocation(cancel, dispatchDisplayHint));
	}
}
