package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import androidx.annotation.NonNull
import com.lannono.sdk.common.domain.bus.AccountActivatedEvent
import com.lannono.sdk.common.domain.bus.ErrorEvent
import com.lannono.sdk.common.domain.bus.RequestCompletedEvent
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.a_2
import io.reactivex.subjects.b_2
import java.util.HashSet
import vw.h_2
import vw.i_2

class EventBus {
    companion object {
        /**
         * Sentinel meaning that no event is stored.
         */
        @JvmField
        val NO_VALUE = Any()
    }

    /**
     * Event classes that may be posted to the bus.
     */
    private val eventClasses = HashSet<Class<*>>()

    /**
     * Subject used to send generic events.
     */
    private val eventSubject: b_2<Any> = PublishSubject.create()

    /**
     * Subject used to send [AuthStateEvent]s.
     */
    private val typedSubject: b_2<AuthStateEvent> = a_2.F()

    /**
     * The last posted event.
     */
    @JvmField
    var value: Any = NO_VALUE

    /**
     * Only these exact classes pass the registration check when the app is debuggable or its
     * application info is unavailable.
     */
    init {
        eventClasses.add(AccountActivatedEvent::class.java)
        eventClasses.add(ErrorEvent::class.java)
        eventClasses.add(PopupErrorNotification::class.java)
        eventClasses.add(RequestCompletedEvent::class.java)
    }

    /**
     * AuthStateEvents go only to typedSubject and never replace value. Other events must be
     * registered unless applicationInfo is known and not debuggable; otherwise AssertionError is
     * thrown.
     */
    fun <E : Any> postEvent(@NonNull event: E) {
        if (event is AuthStateEvent) {
            typedSubject.onNext(event)
            return
        }
        // The match is on the exact class, so a subclass of a registered event does not pass.
        val contains = eventClasses.contains(event::class.java)
        val flags = AppContext.applicationInfo?.flags
        val isRelease = flags != null && ((flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0)
        if (isRelease || contains) {
            value = event
            eventSubject.onNext(event)
        } else {
            throw AssertionError("Required precondition is false")
        }
    }

    // Resets the stored event.
    private fun storeEvent(event: Any?) {
        // The argument is ignored; any emission resets value to NO_VALUE.
        value = NO_VALUE
    }

    @NonNull
    fun <E : Any> observe(c: Class<E>): h_2<E> {
        return streamOf(c, h_2.o(value))
    }

    @NonNull
    fun <E : Any> observeAndStore(c: Class<E>): h_2<E> {
        return streamOf(c, h_2.o(value)).e { event ->
            storeEvent(event)
        }
    }

    @NonNull
    private fun <E : Any> streamOf(c: Class<E>, source: i_2<Any>): h_2<E> {
        // AuthStateEvent observers get typedSubject directly, skipping both the registration check
        // and the stored value.
        return if (c == AuthStateEvent::class.java) {
            typedSubject as h_2<E>
        } else {
            val contains = eventClasses.contains(c)
            val flags = AppContext.applicationInfo?.flags
            val isRelease = flags != null && ((flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0)
            if (!isRelease && !contains) {
                throw AssertionError("Required precondition is false")
            }
            // isInstance also accepts subclasses, unlike the exact-class check in postEvent.
            eventSubject.r(source).g { item ->
                c.isInstance(item)
            } as h_2<E>
        }
    }
}
