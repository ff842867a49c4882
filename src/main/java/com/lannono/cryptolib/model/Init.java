/*
 * Immutable holder of two flags, cancel and displayHint, set once in the constructor and read back
 * through getCancel and dispatchDisplayHint.
 */
package com.lannono.cryptolib.model;

public class Init {

    private final boolean cancel;
    private final boolean displayHint;

    public Init(boolean cancel,
                boolean displayHint) {

        this.cancel = cancel;
        this.displayHint = displayHint;
    }

    public boolean dispatchDisplayHint() {
        return displayHint;
    }

    public boolean getCancel() {
        return cancel;
    }
}
