package com.lannono.sdk.internal;

/**
 * The challenge the SDK is currently answering; screens and trackers read it from {@link ChallengeDataStore}.
 */
public final class ChallengeData {
    /** The class of the first caller outside this class and the storage that asks. */
    public static String getCallerClassName() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(ChallengeData.class.getName()) && !name.startsWith(SecureStorage.class.getName())) {
                return name;
            }
        }
        return null;
    }
}
