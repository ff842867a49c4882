package com.lannono.sdk.internal

import java.util.concurrent.CopyOnWriteArrayList

/** Holds a list of registered listener entries together with a lock object. */
internal open class ListenerRegistry<T>
(internal val listeners: CopyOnWriteArrayList<ListenerEntry> = CopyOnWriteArrayList()) {

    /**
     * Transient so serializers skip it; it exists only to be synchronized on.
     */
    @field:Transient
    internal val lock = Any()
}
