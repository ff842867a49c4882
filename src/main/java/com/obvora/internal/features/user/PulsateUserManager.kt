/*
 * Keeps the user's profile, attributes and counters, and sends custom and revenue events to the
 * backend. Attribute and counter changes are queued through PulsateUserUseCases and sent only when
 * sendUpdateUserRequest flushes them, which happens on forceAttributeSync, on a session start that
 * reports a changed alias, and on logout. Events are sent right away through PulsateDataManager,
 * each stamped with the current Unix time in seconds, and every in-app notification emitted back
 * is handed to PulsateInAppManager. Profile fields are written locally inside coroutines launched
 * on mScope with mHandler. Failures from network calls go to the New Relic manager from
 * PulsateProvider's DI instead of reaching the caller.
 */
package com.obvora.internal.features.user

import android.app.Application

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.Phonenumber
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.obvora.external.pulsate.PulsateRevenueEvent
import com.obvora.external.pulsate.common.PulsateGender
import com.obvora.external.pulsate.common.PulsatePrivacy
import com.obvora.external.pulsate.listener.IPulsateValueListener
import com.obvora.external.pulsate.manager.sub.IPulsateUserManager
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.PulsateCustomEvent
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.inapp.PulsateInAppManager
import com.obvora.internal.features.user.use_case.PulsateUserField
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

import java.util.Date

import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.awaitFirst
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Listens to session events as a PulsateLifecycleListener and ignores activity, app and fragment
 * events; the public IPulsateUserManager methods return at once and do their work in coroutines or
 * Rx subscriptions.
 */
class PulsateUserManager(
    val application: Application,
    val pulsateInAppManager: PulsateInAppManager,
    val pulsateDataManager: PulsateDataManager,
    private val pulsateUserUseCases: PulsateUserUseCases
) : PulsateLifecycleListener(), IPulsateUserManager {

    /**
     * Lets only one flush run at a time: a second sendUpdateUserRequest waits until the first
     * one's updateUser call has finished or failed before it checks the queues again.
     */
    private val mutex = Mutex()

    init {
        log("PulsateUserManager - init")
    }

    override fun createAttribute(attributeName: String, attributeValueString: String) {
        log("PulsateUserManager - createAttribute(attributeName = $attributeName, attributeValueString = $attributeValueString)")
        // Every attribute overload queues an "update" row whose value is turned into a string,
        // tagged with a type name; nothing reaches the server until the next flush.
        updateProperty("update", attributeName, attributeValueString, "String")
    }

    override fun createAttribute(attributeName: String, attributeValueInt: Int) {
        log("PulsateUserManager - createAttribute(attributeName = $attributeName, attributeValueInt = $attributeValueInt)")
        updateProperty("update", attributeName, "$attributeValueInt", "Integer")
    }

    override fun createAttribute(attributeName: String, attributeValueFloat: Float) {
        log("PulsateUserManager - createAttribute(attributeName = $attributeName, attributeValueFloat = $attributeValueFloat)")
        // The Float goes through Kotlin's toString, so 1.5f is queued as "1.5" with type "Float".
        updateProperty("update", attributeName, "$attributeValueFloat", "Float")
    }

    override fun createAttribute(attributeName: String, attributeValueBool: Boolean) {
        log("PulsateUserManager - createAttribute(attributeName = $attributeName, attributeValueBool = $attributeValueBool)")
        updateProperty("update", attributeName, "$attributeValueBool", "Boolean")
    }

    override fun createAttribute(attributeName: String, attributeValueDate: Date) {
        log("PulsateUserManager - createAttribute(attributeName = $attributeName, attributeValueDate = $attributeValueDate)")
        // Date interpolation uses Date.toString(), which gives the English "EEE MMM dd HH:mm:ss
        // zzz yyyy" layout in the device's default time zone, not epoch seconds.
        updateProperty("update", attributeName, "$attributeValueDate", "Date")
    }

    /**
     * Used only by createEvent and createEvents; the revenue methods call sendCustomEvents
     * directly with the same effect.
     */
    private fun handleCreateEvent(customEvents: List<PulsateCustomEvent>): Observable<PulsateInAppNotification> {
        log("PulsateUserManager - handleCreateEvent(customEvents = $customEvents)")
        return pulsateDataManager.sendCustomEvents(customEvents)
    }

    private fun handleSessionEvent(pulsateSessionEvent: PulsateSessionEvent) {
        log("PulsateUserManager - handleSessionEvent()")
        // Only session start and logout do anything; default, block and end events are accepted
        // and dropped.
        when (pulsateSessionEvent) {
            is PulsateSessionEvent.OnDefault -> {

            }

            is PulsateSessionEvent.OnPulsateSessionBlock -> {
            }

            is PulsateSessionEvent.OnPulsateSessionEnd -> {
            }

            is PulsateSessionEvent.OnPulsateSessionStart -> {
                // A changed alias triggers a flush so that queued attribute changes are sent; the
                // flush itself skips the network when both queues are empty.
                if (pulsateSessionEvent.aliasChanged) {
                    sendUpdateUserRequest()
                }
                // Push and avatar are applied only when the start succeeded and returned data; a
                // failed start still allows the flush above.
                if (pulsateSessionEvent.success && pulsateSessionEvent.pulsateStartAndGetData != null) {
                    handleStartPulsateSessionEvent(pulsateSessionEvent.pulsateStartAndGetData)
                }
            }

            is PulsateSessionEvent.OnPulsateLogout -> {
                // The flush is launched first, then the active alias is set to an empty string in
                // a separate coroutine on the same scope.
                sendUpdateUserRequest()
                mScope.launch(mHandler) {
                    pulsateUserUseCases.setActiveUserAlias.invoke("")
                }
            }
        }
    }

    private fun handleStartPulsateSessionEvent(pulsateStartAndGetData: PulsateStartAndGetData) {
        log("PulsateUserManager - handleStartPulsateSessionEvent()")
        // Both fields are written in order inside one coroutine, so the avatar write runs only
        // after the push write returns.
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData.invoke(
                PulsateUserField.UPDATE_PUSH,
                if (pulsateStartAndGetData.optedOutOfPush) {
                    // The opt-out flag is inverted before it is stored: optedOutOfPush = true is
                    // stored as "false", and false is stored as "true".
                    false.toString()
                }
                else {
                    true.toString()
                }
            )

            pulsateUserUseCases.updateUserData.invoke(
                PulsateUserField.UPDATE_AVATAR,
                pulsateStartAndGetData.userAvatarUrl
            )
        }
    }

    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_USER_MANAGER,
            PulsateLogTag.PULSATE_USER_MANAGER,
            message
        )
    }

    /**
     * Reads both pending queues under the mutex and calls updateUser only if at least one of them
     * has entries, so a forced sync with nothing queued makes no request.
     */
    private fun sendUpdateUserRequest() {
        mScope.launch(mHandler) {
            mutex.withLock {
                val pulsateUpdatesActionsArrayList = pulsateUserUseCases.getUserActions.invoke()
                val pulsateUpdatesUpdateArrayList = pulsateUserUseCases.getUserUpdates.invoke()

                if (pulsateUpdatesActionsArrayList.isNotEmpty() || pulsateUpdatesUpdateArrayList.isNotEmpty()) {
                    try {
                        // awaitFirst suspends while still holding the lock until the first
                        // emission arrives; an error, or completion with no item, throws and is
                        // reported below instead of crashing the scope.
                        pulsateDataManager.updateUser().awaitFirst()
                    } catch (throwable: Throwable) {
                        PulsateProvider
                            .getDI(application)
                            .pulsateNewRelicManager()
                            .caughtException(throwable)
                    }
                }
            }
        }
    }

    /**
     * All attribute and counter calls go through here: a blank update type or property name drops
     * the change silently, otherwise one row (name, type, value, value type) is inserted for a
     * later flush.
     */
    private fun updateProperty(updateType: String, propertyName: String, propertyValue: String, valueType: String) {
        log("PulsateUserManager - updateProperty(updateType = $updateType, propertyName = $propertyName, propertyValue = $propertyValue, valueType = $valueType)")
        if (updateType.isEmpty() || propertyName.isEmpty()) {
            return
        }
        mScope.launch(mHandler) {
            pulsateUserUseCases.insertUserUpdates.invoke(
                propertyName,
                updateType,
                propertyValue,
                valueType
            )
        }
    }

    override fun createEvent(event: String) {
        log("PulsateUserManager - createEvent(event = $event)")
        // An empty event name is logged and dropped before any request is built.
        if (event.isEmpty()) {
            log("PulsateUserManager - createEvent() - event.isEmpty()")
            return
        }

        // The timestamp is whole seconds made by integer division, so 12345678 ms becomes "12345".
        val list = ArrayList<PulsateCustomEvent>()
        list.add(
            PulsateCustomEvent(
                event, "${System.currentTimeMillis() / 1000}"
            )
        )
        // The send starts on subscribe; each emitted notification is shown at once and an error is
        // reported, not rethrown.
        handleCreateEvent(list).subscribe(object : Observer<PulsateInAppNotification> {
            override fun onComplete() {}

            override fun onError(e: Throwable) {
                PulsateProvider
                    .getDI(application)
                    .pulsateNewRelicManager()
                    .caughtException(e)
            }

            override fun onNext(inAppNotification: PulsateInAppNotification) {
                pulsateInAppManager.showInAppMessageFromEvent(inAppNotification)
            }

            override fun onSubscribe(d: Disposable) {}
        })
    }

    override fun createEvents(events: List<String>) {
        log("PulsateUserManager - createEvents(events = $events)")
        if (events.isEmpty()) {
            log("PulsateUserManager - createEvents() - events.isEmpty()")
            return
        }

        val list = ArrayList<PulsateCustomEvent>()
        // Each event gets its own timestamp as the loop runs, so two events in one batch can
        // differ by a second if the loop crosses a second boundary.
        for (event in events) {
            list.add(
                PulsateCustomEvent(
                    event, "${System.currentTimeMillis() / 1000}"
                )
            )
        }
        // The whole batch goes out as one sendCustomEvents call, and every notification the
        // response emits is shown.
        handleCreateEvent(list).subscribe(object : Observer<PulsateInAppNotification> {
            override fun onComplete() {}

            override fun onError(e: Throwable) {
                PulsateProvider
                    .getDI(application)
                    .pulsateNewRelicManager()
                    .caughtException(e)
            }

            override fun onNext(inAppNotification: PulsateInAppNotification) {
                pulsateInAppManager.showInAppMessageFromEvent(inAppNotification)
            }

            override fun onSubscribe(d: Disposable) {}
        })
    }

    override fun createRevenueEvent(event: PulsateRevenueEvent) {
        log("PulsateUserManager - createRevenueEvent(event = $event)")
        // There is no empty check here, unlike createEvent; the event's name, amount and currency
        // symbol are sent together with the seconds timestamp.
        val list = ArrayList<PulsateCustomEvent>()
        list.add(
            PulsateCustomEvent(
                event.mEventName, event.mAmount, event.mCurrency.mCurrencySymbol, "${System.currentTimeMillis() / 1000}"
            )
        )
        pulsateDataManager.sendCustomEvents(list).subscribe(object : Observer<PulsateInAppNotification> {
            override fun onComplete() {}

            override fun onError(e: Throwable) {
                PulsateProvider
                    .getDI(application)
                    .pulsateNewRelicManager()
                    .caughtException(e)
            }

            override fun onNext(pulsateInAppNotification: PulsateInAppNotification) {
                pulsateInAppManager.showInAppMessageFromEvent(pulsateInAppNotification)
            }

            override fun onSubscribe(d: Disposable) {}
        })
    }

    override fun createRevenueEvents(events: List<PulsateRevenueEvent>) {
        log("PulsateUserManager - createRevenueEvents(events = $events)")
        // An empty list returns early, so no request is sent with an empty batch.
        if (events.isEmpty()) {
            log("PulsateUserManager - createRevenueEvents() - events.isEmpty()")
            return
        }

        val list = ArrayList<PulsateCustomEvent>()
        for (event in events) {
            list.add(
                PulsateCustomEvent(
                    event.mEventName, event.mAmount, event.mCurrency.mCurrencySymbol, "${System.currentTimeMillis() / 1000}"
                )
            )
        }
        // Revenue batches go to the data manager in one call and share the same notification and
        // error handling as the plain events.
        pulsateDataManager.sendCustomEvents(list).subscribe(object : Observer<PulsateInAppNotification> {
            override fun onComplete() {}

            override fun onError(e: Throwable) {
                PulsateProvider
                    .getDI(application)
                    .pulsateNewRelicManager()
                    .caughtException(e)
            }

            override fun onNext(pulsateInAppNotification: PulsateInAppNotification) {
                pulsateInAppManager.showInAppMessageFromEvent(pulsateInAppNotification)
            }

            override fun onSubscribe(d: Disposable) {}
        })
    }

    /**
     * The value is not negated: decrementCounter("x", 3) queues value "3" with update type
     * "decrement", so the server is left to apply the sign.
     */
    override fun decrementCounter(counterName: String, value: Int) {
        log("PulsateUserManager - decrementCounter(counterName = $counterName, value = $value)")
        // Checked here so the skipped call is logged as an error; updateProperty would otherwise
        // drop it without a message.
        if (counterName.isEmpty()) {
            log("PulsateUserManager - decrementCounter() - error - counterName.isEmpty()")
            return
        }
        updateProperty("decrement", counterName, "$value", "Integer")
    }

    /**
     * Sends whatever is queued now, without waiting for a session event.
     */
    override fun forceAttributeSync() {
        log("PulsateUserManager - forceAttributeSync()")
        sendUpdateUserRequest()
    }

    override fun getPrivacy(listener: IPulsateValueListener<PulsatePrivacy>?) {
        log("PulsateUserManager - getPrivacy(listener = $listener)")
        // The stored user data is read even when listener is null; the callback runs in the
        // coroutine on mScope, not on the caller's thread.
        mScope.launch(mHandler) {
            try {
                val pulsateUserDataDBO = pulsateUserUseCases.getUserData.invoke()
                listener?.onSuccess(
                    if (pulsateUserDataDBO.privacy) {
                        PulsatePrivacy.SUBSCRIBE
                    } else {
                        PulsatePrivacy.UNSUBSCRIBE
                    }
                )
            } catch (e: Exception) {
                // Only Exception is caught here; other Throwables fall through to mHandler.
                listener?.onError(e)
            }
        }
    }

    /**
     * Mirrors decrementCounter with update type "increment"; incrementCounter("visits", 2) queues
     * "2".
     */
    override fun incrementCounter(counterName: String, value: Int) {
        log("PulsateUserManager - incrementCounter(counterName = $counterName, value = $value)")
        if (counterName.isEmpty()) {
            log("PulsateUserManager - incrementCounter() - error - counterName.isEmpty()")
            return
        }
        updateProperty("increment", counterName, "$value", "Integer")
    }

    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {}

    override fun onPulsateAppEvent(event: PulsateAppEvent) {}

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {}

    /**
     * This is the only lifecycle callback that does any work.
     */
    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        handleSessionEvent(event)
    }

    override fun setPrivacy(privacy: PulsatePrivacy) {
        log("PulsateUserManager - setPrivacy(privacy = $privacy)")
        // The local write finishes before the request is made, so the stored privacy changes even
        // if the network call later fails.
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData.invoke(
                PulsateUserField.UPDATE_PRIVACY,
                privacy.value
            )

            // The server gets a lowercase word, while the local store gets privacy.value; any
            // value other than the two matched ones is sent as "subscribe".
            val privacyValue = when (privacy) {
                is PulsatePrivacy.SUBSCRIBE -> "subscribe"
                is PulsatePrivacy.UNSUBSCRIBE -> "unsubscribe"
                else -> "subscribe"
            }

            // Success values and completion are ignored; only errors are acted on, by reporting
            // them.
            pulsateDataManager.setPrivacy(privacyValue).subscribe(object : Observer<Any> {
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    PulsateProvider
                        .getDI(application)
                        .pulsateNewRelicManager()
                        .caughtException(e)
                }

                override fun onNext(t: Any) {

                }

                override fun onSubscribe(d: Disposable) {

                }
            })
        }
    }

    override fun updateAge(age: String) {
        log("PulsateUserManager - updateAge(age = $age)")
        // Stored as given, without any check; age stays a string to the end.
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData.invoke(
                PulsateUserField.UPDATE_AGE,
                age
            )
        }
    }

    override fun updateEmail(email: String) {
        log("PulsateUserManager - updateEmail(email = $email)")
        // No format check is done on the email before it is stored.
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData.invoke(
                PulsateUserField.UPDATE_EMAIL,
                email
            )
        }
    }

    override fun updateFirstName(firstName: String) {
        log("PulsateUserManager - updateFirstName(firstName = $firstName)")
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData.invoke(
                PulsateUserField.UPDATE_FIRST_NAME,
                firstName
            )
        }
    }

    override fun updateGender(gender: PulsateGender) {
        log("PulsateUserManager - updateGender(gender = $gender)")
        // The enum's value is stored, not its name.
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData.invoke(
                PulsateUserField.UPDATE_GENDER,
                gender.value
            )
        }
    }

    override fun updateLastName(lastName: String) {
        log("PulsateUserManager - updateLastName(lastName = $lastName)")
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData.invoke(
                PulsateUserField.UPDATE_LAST_NAME,
                lastName
            )
        }
    }

    override fun updatePhoneNumber(phoneNumber: String) {
        log("PulsateUserManager - updatePhoneNumber(phoneNumber = $phoneNumber)")
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        // With a null default region, libphonenumber accepts only numbers written with a leading
        // "+" and a country code; national-format input throws NumberParseException and is
        // reported and dropped.
        val phoneNumberProto: Phonenumber.PhoneNumber? = try {
            phoneNumberUtil.parse(phoneNumber, null)
        } catch (e: NumberParseException) {
            PulsateProvider
                .getDI(application)
                .pulsateNewRelicManager()
                .caughtException(e)

            null
        }

        if (phoneNumberProto == null) {
            return
        }

        // A number that parses but fails validation for its region is dropped without any report.
        if (!phoneNumberUtil.isValidNumber(phoneNumberProto)) {
            return
        }

        // International format with spaces and dashes stripped
        val formattedPhoneNumber = phoneNumberUtil.format(
            phoneNumberProto,
            PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
        )
            .replace(" ", "")
            .replace("-", "")

        // The stored value starts with "+" and the country code, with the separators already
        // removed.
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData.invoke(
                PulsateUserField.UPDATE_PHONE_NUMBER,
                formattedPhoneNumber
            )
        }
    }
}
