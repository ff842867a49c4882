package com.lannono.sdk.internal

import com.google.gson.Gson
import wd.PlatformComponent

/**
 * The users registered on this app instance and the instance's ids (the current one and the one before it); the
 * subclass says where they are kept.
 */
internal abstract class RegistrationStore(
    protected val logger: PlatformComponent,
    protected val gson: Gson,
    protected val internetExceptionDetector: InternetExceptionDetector
) {
    abstract val codes: ItemList<UserRegistration>
    abstract val previousInstanceId: String?
    abstract val instanceId: String?

    abstract fun updateInstanceId(instanceId: String?)

    abstract fun clearHistoricalInstanceId(instanceId: String?)

    open fun addUserRegistration(gang: UserRegistration) {
        codes.items.add(gang)
    }
}

/** A list of items, kept in the list it is given. */
internal class ItemList<T>(val items: MutableList<T> = ArrayList())

/** A user registered on this app instance. */
internal class UserRegistration

/** The stored form of the registrations. */
internal class RegistrationData(val registrations: List<UserRegistration>?)

/** Tells network failures apart from the others (the store is handed one; it asks nothing of it). */
internal interface InternetExceptionDetector
