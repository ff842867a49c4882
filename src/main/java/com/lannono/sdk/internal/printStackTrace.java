package com.lannono.sdk.internal;

/**
 * Base class; here only a type argument of access200, so no members are declared.
 */
public abstract class printStackTrace {
}
