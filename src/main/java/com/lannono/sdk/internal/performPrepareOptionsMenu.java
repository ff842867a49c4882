package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import vw.l_2;

public final class performPrepareOptionsMenu extends onGenericMotionEvent
{
	public final l_2<Boolean> getAuthenticatorId;
	public final l_2<Boolean> getLocation;
	public final l_2<Boolean> cancel;
	public final l_2<Boolean> dispatchDisplayHint;

	public performPrepareOptionsMenu(@NonNull final performCreateView performCreateView
			, @NonNull final AvailabilityChecker availabilityChecker, @NonNull final getMeasureAllChildren getMeasureAllChildren
			, @NonNull final setTitle setTitle
			, @NonNull final getServiceConfigId getServiceConfigId
			, @NonNull final setAlpha setAlpha)
	{
		super(performCreateView, availabilityChecker, getMeasureAllChildren, setTitle, getServiceConfigId, setAlpha);

		getAuthenticatorId = getDrawableState.getAuthenticatorId();
		getLocation = setX.dispatchDisplayHint();
		cancel = withTimestamp.getAuthenticatorId();
		dispatchDisplayHint = indexOfChild.cancel();
	}
}
