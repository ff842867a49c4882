package com.lannono.sdk.internal;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import androidx.annotation.NonNull;

/**
 * The registry the storage and package collectors make sure exists before they run.
 */
public final class ServiceRegistry {

    @NonNull
    public static ServiceRegistry getInstance() {
        return Holder.INSTANCE;
    }

    /** The stored configuration and the device channel repository of the session last configured (SessionComponent). */
    public ConfigurationStore configurationStore;
    public UiPresenter uiPresenter;

    /** Tells its observers each time the app goes to or leaves the foreground. */
    private final PublishSubject<Object> foregroundChanges = PublishSubject.create();

    /** Case 2 (the keys' sum): the SDK's logger. */
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        if (first + second == 2) {
            return SdkLogger.getInstance();
        }
        throw new IllegalArgumentException("No product for key " + (first + second));
    }

    @NonNull
    public ChallengeDataStore getChallengeDataStore() {
        return ChallengeDataStore.getInstance();
    }

    @NonNull
    public Observable<Object> foregroundChanges() {
        return foregroundChanges;
    }

    public void notifyForegroundChanged() {
        foregroundChanges.onNext(Boolean.TRUE);
    }

    public static final class Holder {
        public static final ServiceRegistry INSTANCE = new ServiceRegistry();
    }
}
