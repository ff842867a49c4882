package com.lannono.sdk.internal

import vw.e_2
import vw.l_2

class LocationProvider constructor(
	locationApi: LocationApi,
	private val locationStore: LocationStore) {
	private val locationApi = locationApi
	/**
	 * The dispatch result is cast, so anything other than a SessionManager fails construction with
	 * ClassCastException.
	 */
	private val sessionManager: SessionManager = arrayOfNulls<Any>(1).let { args ->
		args[0] = SdkComponents.getInstance()
		SdkComponents.dispatch(args, -1701391484, 1701391497, System.identityHashCode(args[0])) as SessionManager
	}

	fun getLocation(): l_2<String> {
		val location = locationStore.getLocation()
		val child: e_2<String> = if (location != null) e_2.f(location) else e_2.d()
		return child.i(l_2.f { lookupLocation() })
	}

	private fun lookupLocation(): l_2<String> = sessionManager.getSessionId().o(locationApi::getLocation)
			.t { it.getLocation() }
			// Track the resolved location
			.k { onLocationResolved(it) }

	private fun onLocationResolved(location: String?) {
		// The store is written even with null or empty values; only non-empty ones reach the
		// session.
		locationStore.setLocation(location)
		if (!location.isNullOrEmpty()) {
			sessionManager.setLocation(location)
		}

		// Logger
		SdkComponents.getInstance().getLogger()
		SdkLogger.sync()
	}
}
