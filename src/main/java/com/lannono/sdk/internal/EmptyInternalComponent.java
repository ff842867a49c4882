/*
 * Provides an InternalComponent implementation that declares no members of its own.
 */
package com.lannono.sdk.internal;

public final class EmptyInternalComponent implements InternalComponent {
}
