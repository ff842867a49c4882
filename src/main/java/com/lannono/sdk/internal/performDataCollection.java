/*
 * Final class with no fields or methods beyond its implicit constructor.
 */
package com.lannono.sdk.internal;

public final class performDataCollection
{
}
