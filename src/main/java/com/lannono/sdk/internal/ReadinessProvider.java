package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.Single;

/**
 * Provides readiness information.
 */
public interface ReadinessProvider
{
	/**
	 * Observe the readiness.
	 */
	@NonNull
	Single<Boolean> observeReady();
}
