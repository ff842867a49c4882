/*
 * Checked exception with no members, adding nothing to Exception.
 */
package com.lannono.sdk.internal;

public final class pinIsSameAsStoredPin extends Exception
{
}
