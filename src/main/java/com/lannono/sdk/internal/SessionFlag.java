/*
 * Holds one thread-safe cancellation flag that starts false.
 */
package com.lannono.sdk.internal;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SessionFlag {

  public AtomicBoolean cancelled = new AtomicBoolean();
}
