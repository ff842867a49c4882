package com.lannono.sdk.internal;

/**
 * What RandomProbeChecker probes: it should hand back the value it is given.
 */
public interface EchoTarget {
    int echo(int value) throws SdkException;
}
