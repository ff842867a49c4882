package com.lannono.sdk.internal;

import android.os.SystemClock;

import androidx.annotation.NonNull;

/**
 * Collector for the "http.agent" system property. The raw value goes through the decryptor
 * dispatch and ValueMapper before it is returned or recorded under the name "httpUserAgent".
 */
public final class HttpUserAgentTask extends CollectorTask {
    @NonNull
    private final Decryptor decryptor;
    @NonNull
    private final Stopwatch clock;
    @NonNull
    private final PropertyReader properties;

    public HttpUserAgentTask(@NonNull Decryptor cipher, @NonNull PropertyReader repository) {
        this.decryptor = cipher;
        // touches the singleton so that it gets initialized
        SdkSingleton instance = SdkSingleton.Holder.INSTANCE;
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
        // The same decryptor is both args[0] and the source of the identity hash passed to
        // dispatch, so these two must stay the same object.
        Decryptor target = (Decryptor) (args[0] = decryptor);
        args[1] = properties.getProperty("http.agent");
        return ValueMapper.map((String) Decryptor.dispatch(args, 904726074, -904726074,
                System.identityHashCode(target)));
    }

    @Override
    public final void collect(@NonNull SensorResultBuilder sensorResultBuilder) {
        // Start the clock before the lookup so the recorded duration covers the read, dispatch and
        // mapping.
        clock.startTime = SystemClock.uptimeMillis();

        Object[] args = new Object[2];
        Decryptor target = (Decryptor) (args[0] = decryptor);
        args[1] = properties.getProperty("http.agent");
        sensorResultBuilder.setValue(ValueMapper.map((String) Decryptor.dispatch(args, 904726074, -904726074,
                System.identityHashCode(target))));

        // The elapsed time uses uptimeMillis, so wall-clock changes cannot make it jump or go
        // negative.
        sensorResultBuilder.features(getName(), SystemClock.uptimeMillis() - clock.startTime);
    }
}
