package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import vw.l_2;

/**
 * Provides readiness information.
 */
public interface ReadinessProvider
{
	/**
	 * Observe the readiness.
	 */
	@NonNull
	l_2<Boolean> observeReady();
}
