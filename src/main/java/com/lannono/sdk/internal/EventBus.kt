/*
 * Delivers app events from posters to RxJava subscribers on two channels. Auth state events go to
 * a behavior subject that replays the latest one to new subscribers. Other events must be of a
 * registered class unless the build is known to be release; they are kept in value as a sticky
 * event and go to a publish subject.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import androidx.annotation.NonNull
import com.lannono.sdk.common.domain.bus.AccountActivatedEvent
import com.lannono.sdk.common.domain.bus.ErrorEvent
import com.lannono.sdk.common.domain.bus.RequestCompletedEvent
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.HashSet
import io.reactivex.Observable
import io.reactivex.ObservableSource

open class EventBus {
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
    private val eventSubject: Subject<Any> = PublishSubject.create()

    /**
     * Subject used to send [AuthStateEvent]s.
     */
    private val typedSubject: Subject<AuthStateEvent> = BehaviorSubject.create()

    /**
     * The last posted event.
     */
    @JvmField
    var value: Any = NO_VALUE

    /**
     * Matching is by exact class, so subclasses need their own entry.
     */
    init {
        eventClasses.add(AccountActivatedEvent::class.java)
        eventClasses.add(ErrorEvent::class.java)
        eventClasses.add(PopupErrorNotification::class.java)
        eventClasses.add(RequestCompletedEvent::class.java)
    }

    fun <E : Any> postEvent(@NonNull event: E) {
        // Auth state events return before value is set and skip the class check.
        if (event is AuthStateEvent) {
            typedSubject.onNext(event)
            return
        }
        val contains = eventClasses.contains(event::class.java)
        val flags = AppInfoHolder.applicationInfo?.flags
        // isRelease needs known application info with FLAG_DEBUGGABLE clear; if that info is
        // missing, an unregistered class throws.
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
        value = NO_VALUE
    }

    @NonNull
    fun <E : Any> observe(c: Class<E>): Observable<E> {
        // The replayed event is whatever value holds when observe is called, not when the stream
        // is subscribed.
        return streamOf(c, Observable.just(value))
    }

    @NonNull
    fun <E : Any> observeAndStore(c: Class<E>): Observable<E> {
        // Each delivered event, sticky or live, resets value to NO_VALUE, so later observers don't
        // replay it.
        return streamOf(c, Observable.just(value)).doOnNext { event ->
            storeEvent(event)
        }
    }

    @NonNull
    private fun <E : Any> streamOf(c: Class<E>, source: ObservableSource<Any>): Observable<E> {
        return if (c == AuthStateEvent::class.java) {
            // The source is ignored here; the behavior subject supplies its own latest event.
            typedSubject as Observable<E>
        } else {
            val contains = eventClasses.contains(c)
            val flags = AppInfoHolder.applicationInfo?.flags
            val isRelease = flags != null && ((flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0)
            if (!isRelease && !contains) {
                throw AssertionError("Required precondition is false")
            }
            // Filtering by isInstance drops NO_VALUE and events of other classes, so the cast only
            // lets instances of c through.
            eventSubject.startWith(source).filter { item ->
                c.isInstance(item)
            } as Observable<E>
        }
    }
}
