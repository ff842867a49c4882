/*
 * Holds a map of named string values together with the ActionAdapter for them, both set at
 * construction.
 */
package com.lannono.sdk.internal;

/**
 * An action of named values.
 */
public class GenericAction {
    private final java.util.Map<String, String> values;
    private final ActionAdapter adapter;

    public GenericAction(java.util.Map<String, String> values, ActionAdapter adapter) {
        this.values = values;
        this.adapter = adapter;
    }
}
