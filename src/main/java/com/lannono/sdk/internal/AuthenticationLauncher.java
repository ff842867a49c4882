/*
 * Declares a hook for the start of a transition and a Kotlin suspend-style launch that takes an
 * Activity and a Continuation.
 */
package com.lannono.sdk.internal;

import android.app.Activity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface AuthenticationLauncher {

    void onTransitionStart();

    Object launchAuthentication(Activity startActivity, Continuation<? super Unit> continuation);
}
