/*
 * Supplies a location string, taking the cached value from locationStore when present and
 * otherwise fetching it from locationApi with the current session id, then caching what was
 * fetched.
 */
package com.lannono.sdk.internal

import io.reactivex.Maybe
import io.reactivex.Single

class LocationProvider constructor(
	locationApi: LocationApi,
	private val locationStore: LocationStore) {
	private val locationApi = locationApi
	private val sessionManager: SessionManager = arrayOfNulls<Any>(1).let { args ->
		args[0] = SdkComponents.getInstance()
		SdkComponents.dispatch(args, -1701391484, 1701391497, System.identityHashCode(args[0])) as SessionManager
	}

	fun getLocation(): Single<String> {
		// Read when getLocation is called, not when the Single is subscribed.
		val location = locationStore.getLocation()
		val child: Maybe<String> = if (location != null) Maybe.just(location) else Maybe.empty()
		// defer delays the network lookup until the empty Maybe is actually subscribed.
		return child.switchIfEmpty(Single.defer { lookupLocation() })
	}

	private fun lookupLocation(): Single<String> = sessionManager.getSessionId().flatMap(locationApi::getLocation)
			.map { it.getLocation() }
			// Track the resolved location
			.doOnSuccess { onLocationResolved(it) }

	private fun onLocationResolved(location: String?) {
		locationStore.setLocation(location)
		// Null or empty results are still written to the store but not passed to the session
		// manager.
		if (!location.isNullOrEmpty()) {
			sessionManager.setLocation(location)
		}

		// Logger
		SdkComponents.getInstance().getLogger()
		SdkLogger.logDebug()
	}
}
