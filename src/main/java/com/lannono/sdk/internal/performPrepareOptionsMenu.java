/*
 * Extends onGenericMotionEvent and hands all six checkers to its constructor. It adds four public
 * Single<Boolean> fields, each taken once at construction from a static call on a separate class.
 * The constructor arguments play no part in those four fields.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.Single;

public final class performPrepareOptionsMenu extends onGenericMotionEvent
{
	public final Single<Boolean> getAuthenticatorId;
	public final Single<Boolean> getLocation;
	public final Single<Boolean> cancel;
	public final Single<Boolean> dispatchDisplayHint;

	public performPrepareOptionsMenu(@NonNull final performCreateView performCreateView
			, @NonNull final BooleanCheck availabilityChecker, @NonNull final getMeasureAllChildren getMeasureAllChildren
			, @NonNull final setTitle setTitle
			, @NonNull final ScreenLockCheck getServiceConfigId
			, @NonNull final SdnStatusCheck setAlpha)
	{
		super(performCreateView, availabilityChecker, getMeasureAllChildren, setTitle, getServiceConfigId, setAlpha);

		getAuthenticatorId = getDrawableState.check();
		getLocation = setX.dispatchDisplayHint();
		cancel = withTimestamp.getAuthenticatorId();
		dispatchDisplayHint = indexOfChild.cancel();
	}
}
