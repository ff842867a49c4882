/*
 * Reads the http.agent property and passes it, together with the SaltedHasher, through
 * SaltedHasher.dispatch. The resulting string is then mapped through ValueMapper. call() returns
 * that value directly. collect() delivers it to a CollectorCallback and then reports the elapsed
 * time under the name httpUserAgent.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;

import androidx.annotation.NonNull;

public final class HttpUserAgentTask extends DataCollector {
    @NonNull
    private final SaltedHasher decryptor;
    @NonNull
    private final Stopwatch clock;
    @NonNull
    private final PropertyReader properties;

    public HttpUserAgentTask(@NonNull SaltedHasher cipher, @NonNull PropertyReader repository) {
        this.decryptor = cipher;
        // touches the singleton so that it gets initialized
        ServiceRegistry instance = ServiceRegistry.Holder.INSTANCE;
        this.clock = new Stopwatch();
        this.properties = repository;
    }

    @Override
    @NonNull
    public final String getName() {
        return "httpUserAgent";
    }

    @Override
    public final Object call() throws Exception {
        Object[] args = new Object[2];
        // args[0] carries the hasher and args[1] the raw property value; collect builds the same
        // array layout again.
        SaltedHasher target = (SaltedHasher) (args[0] = decryptor);
        args[1] = properties.getProperty("http.agent");
        return ValueMapper.map((String) SaltedHasher.dispatch(args, 904726074, -904726074,
                System.identityHashCode(target)));
    }

    @Override
    public final void collect(@NonNull CollectorCallback sensorResultBuilder) {
        // The start time is stored on the Stopwatch, so onTiming receives the uptime milliseconds
        // spent on dispatch, mapping and the onResult callback.
        clock.startTime = SystemClock.uptimeMillis();

        Object[] args = new Object[2];
        SaltedHasher target = (SaltedHasher) (args[0] = decryptor);
        args[1] = properties.getProperty("http.agent");
        sensorResultBuilder.onResult(ValueMapper.map((String) SaltedHasher.dispatch(args, 904726074, -904726074,
                System.identityHashCode(target))));

        sensorResultBuilder.onTiming(getName(), SystemClock.uptimeMillis() - clock.startTime);
    }
}
