package com.lannono.sdk.internal

/** A list and the lock its users hold while they change or read it. */
class SynchronizedBuffer<T> {
    @Transient
    val lock = Any()

    val items: MutableList<T> = ArrayList()
}
