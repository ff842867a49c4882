/*
 * Wraps SubscriberApi calls that look up, bind, create and update a subscriber profile, each
 * subscribed on AuthFlowController's scheduler. Request bodies come from ProfileMapper.getLocation
 * on an activation Profile; SharedSdkServices.buildRequestData wraps them for the two calls that
 * also take RequestDetails. API failures become GatewayException, and on create and update a
 * rejected userName field becomes a USERNAME_UNAVAILABLE SdkException. Successful replies go to
 * TransactionResultHandler's processResult with the handler withTimestamp.getLocation builds from
 * the SdkComponents and the Listener.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.authentication.domain.model.RequestDetails;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.data.network.model.TransactionResult;

import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.Completable;

public class performReceiveContent extends TransactionResultHandler
{
	/**
	 * The shown code never calls these methods; it only passes the listener to
	 * withTimestamp.getLocation when handling each reply.
	 */
	public interface Listener
	{
		void getAuthenticatorId();

		void getLocation(String errorMsg);
	}

	@NonNull
	private final SubscriberApi getAuthenticatorId;

	@NonNull
	private final SdkComponents cancel;

	@NonNull
	private final Listener dispatchDisplayHint;

	@NonNull
	private final ProfileMapper getLocation;

	/**
	 * Its getLocation(SdkComponents, Listener) supplies the second argument to processResult for
	 * every successful reply.
	 */
	@NonNull
	private final SharedSdkServices withTimestamp;

	public performReceiveContent(@NonNull final IdentifierStore getWindowToken
			, @NonNull final UiPresenter setProgressTintBlendMode
			, @NonNull final ApiRequestExecutor getSupportPackageManager
			, @NonNull final SessionHolder getAuthenticatorId
			, @NonNull final SubscriberApi getTenantId
			, @NonNull final SdkComponents setStore
			, @NonNull final Listener setListener)
	{
		super(getWindowToken, setProgressTintBlendMode, getSupportPackageManager, getAuthenticatorId, setStore);
		this.getAuthenticatorId = getTenantId;
		this.cancel = setStore;
		this.dispatchDisplayHint = setListener;
		this.withTimestamp = SharedSdkServices.getLocation();
		SharedSdkServices.getLocation();
		this.getLocation = (ProfileMapper) SharedSdkServices.getLocation(new Object[0], 1213085239, -1213085232,
				(int) System.currentTimeMillis());
	}

	/**
	 * Unchecked cast of the reply payload; the content argument plays no part in the result.
	 */
	private static SubscriberProfile processResult(performReceiveContent content, ApiResponse tags)
			throws Exception
	{
		return (SubscriberProfile) tags.getResponse();
	}

	/**
	 * The reply itself, not the handled result, is passed on and cast to SubscriberProfile. No
	 * onErrorResumeNext is applied, so the raw API error reaches the subscriber.
	 */
	public Single<SubscriberProfile> getLocation(@NonNull final String sessionId)
	{
		final performReceiveContent content = this;
		return getAuthenticatorId.getSubscriberById(sessionId)
				.subscribeOn(AuthFlowController.getScheduler())
				// An error or invalid reply fails the lookup; a result the check still awaits does not hold it up
				.flatMap(tags -> Single.wrap(dispatchDisplayHint(tags)).ignoreElement()
						.ambWith(Completable.complete()).toSingleDefault(tags))
				.map(tags -> processResult(content, tags));
	}

	/**
	 * Binds through the legacy endpoint with only the mapped profile as body; the reply is checked
	 * through dispatchDisplayHint, and ignoreElement drops the value so callers see only
	 * completion or an error.
	 */
	public final Completable cancel(@NonNull final com.lannono.sdk.activation.Profile profile)
	{
		final ApiRequest.Builder builder = new ApiRequest.Builder<>();
		builder.body = ProfileMapper.getLocation(profile);
		final ApiRequest<SubscriberProfile> subscriber = builder.build();
		final performReceiveContent content = this;
		return getAuthenticatorId.bindSubscriberLegacy(subscriber)
				.subscribeOn(AuthFlowController.getScheduler())
				.onErrorResumeNext(e -> cancel(e))
				.flatMap(tags -> content.dispatchDisplayHint(tags))
				.ignoreElement();
	}

	/**
	 * Binds through bindSubscriberV2 with a body combining the mapped profile and the request
	 * details; errors become a plain GatewayException without the userName check.
	 */
	public final Single<TransactionResult> dispatchDisplayHint(@NonNull final com.lannono.sdk.activation.Profile profile, final RequestDetails request)
	{
		final SubscriberData store = SharedSdkServices.buildRequestData(ProfileMapper.getLocation(profile), request);
		final ApiRequest.Builder builder = new ApiRequest.Builder<>();
		builder.body = store;
		final ApiRequest<SubscriberData> subscriber = builder.build();
		final performReceiveContent content = this;
		return getAuthenticatorId.bindSubscriberV2(subscriber)
				.subscribeOn(AuthFlowController.getScheduler())
				.onErrorResumeNext(e -> getAuthenticatorId(e))
				.flatMap(tags -> content.cancel(tags));
	}

	/**
	 * Creates a subscriber; errors go through processErrorResponse, so a rejected userName reaches
	 * the caller as USERNAME_UNAVAILABLE.
	 */
	public final Single<TransactionResult> getAuthenticatorId(@NonNull final com.lannono.sdk.activation.Profile profile, final RequestDetails request)
	{
		final SubscriberData store = SharedSdkServices.buildRequestData(ProfileMapper.getLocation(profile), request);
		final ApiRequest.Builder builder = new ApiRequest.Builder<>();
		builder.body = store;
		final ApiRequest<SubscriberData> subscriber = builder.build();
		final performReceiveContent content = this;
		return getAuthenticatorId.createSubscriber(subscriber)
				.subscribeOn(AuthFlowController.getScheduler())
				.onErrorResumeNext(e -> content.processErrorResponse(e))
				.flatMap(tags -> content.getAuthenticatorId(tags));
	}

	/**
	 * Updates the subscriber with the mapped profile; errors get the same userName handling as
	 * create, and only completion or an error is emitted.
	 */
	public final Completable getLocation(@NonNull final com.lannono.sdk.activation.Profile profile)
	{
		final ApiRequest.Builder builder = new ApiRequest.Builder<>();
		builder.body = ProfileMapper.getLocation(profile);
		final ApiRequest<SubscriberProfile> subscriber = builder.build();
		final performReceiveContent content = this;
		return getAuthenticatorId.updateSubscriber(subscriber)
				.subscribeOn(AuthFlowController.getScheduler())
				.onErrorResumeNext(e -> content.processErrorResponse(e))
				.flatMap(tags -> content.processProfileResult(tags))
				.ignoreElement();
	}

	/**
	 * Overrides TransactionResultHandler's hook and always fails with an ACCOUNT_ACTIVATION_ERROR
	 * SdkException instead of emitting a value.
	 */
	@Override
	public final Single<TransactionResult> processEmpty()
	{
		final SdkException.ErrorBuilder processErrorBuilder = new SdkException.ErrorBuilder(CallsignError.ACCOUNT_ACTIVATION_ERROR);
		processErrorBuilder.description = "Server response was not valid";
		return Single.error(processErrorBuilder.build());
	}

	@NonNull
	private Single<ApiResponse<TransactionResult>> processErrorResponse(@NonNull final Throwable t)
	{
		final Object[] args = new Object[1];
		final GatewayException response = GatewayException.dispatchDisplayHint(t);
		args[0] = response;
		final String[] invalidFields = (String[]) GatewayException.getAuthenticatorId(args, 1454668318, -1454668317,
				System.identityHashCode(response));
		if ((invalidFields != null ? Arrays.asList(invalidFields) : new ArrayList<>()).contains("userName"))
		{
			final SdkException.ErrorBuilder processErrorBuilder = new SdkException.ErrorBuilder(CallsignError.USERNAME_UNAVAILABLE);
			processErrorBuilder.description = "The requested username is not available";
			processErrorBuilder.cause = response;
			return Single.error(processErrorBuilder.build());
		}
		return Single.error(response);
	}

	/**
	 * The four reply helpers share this body; each chain calls its own copy, so changing one
	 * leaves the others as they are.
	 */
	private SingleSource dispatchDisplayHint(ApiResponse tags) throws Exception
	{
		return processResult(tags, withTimestamp.getLocation(cancel, dispatchDisplayHint));
	}

	/**
	 * The two static error converters are identical; each wraps the error as a GatewayException in
	 * a failing Single.
	 */
	private static <T> SingleSource<T> getAuthenticatorId(Throwable e) throws Exception
	{
		return Single.error(GatewayException.dispatchDisplayHint(e));
	}

	private static <T> SingleSource<T> cancel(Throwable e) throws Exception
	{
		return Single.error(GatewayException.dispatchDisplayHint(e));
	}

	private SingleSource getAuthenticatorId(ApiResponse tags) throws Exception
	{
		return processResult(tags, withTimestamp.getLocation(cancel, dispatchDisplayHint));
	}

	private SingleSource cancel(ApiResponse tags) throws Exception
	{
		return processResult(tags, withTimestamp.getLocation(cancel, dispatchDisplayHint));
	}

	private SingleSource processProfileResult(ApiResponse tags) throws Exception
	{
		return processResult(tags, withTimestamp.getLocation(cancel, dispatchDisplayHint));
	}
}
