/*
 * Mutable holder of three int values, each zero until assigned.
 */
package com.lannono.sdk.internal;

public final class IntTriple {

    public int first;

    public int second;

    public int third;

}
