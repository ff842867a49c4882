package com.lannono.sdk.internal;

/**
 * State of this app instance.
 */
public class InstanceState {
}
