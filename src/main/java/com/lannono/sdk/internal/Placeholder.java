/*
 * Empty final class with no members.
 */
package com.lannono.sdk.internal;

public final class Placeholder {}
