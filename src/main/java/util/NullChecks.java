package util;

import androidx.annotation.NonNull;

/** Argument checks. */
public final class NullChecks {

    private NullChecks() {
    }

    /** Returns the argument, or throws NullPointerException when it is null. */
    @NonNull
    public static <T> T requireNonNull(T object) {
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return object;
    }
}
