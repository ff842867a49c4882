package com.lannono.sdk.internal;

/**
 * The UI listener each BehaviorLifecycleObserver owns; nothing is called on it yet.
 */
public final class UiListener {
}
