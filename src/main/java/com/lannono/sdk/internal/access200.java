/*
 * Declares a final class that only fixes withTimestamp's two type arguments to printStackTrace and
 * Object.
 */
package com.lannono.sdk.internal;

public final class access200 extends withTimestamp<printStackTrace, Object> {}
