package com.lannono.sdk.internal;

/**
 * Base of a class typed by a key and a value (access200); it declares no members.
 */
public abstract class withTimestamp<K, V> {
}
