package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Receives the value a {@link BaseCollector} collected.
 */
public interface CollectorVisitor {
    void visit(@NonNull Object value);
}
