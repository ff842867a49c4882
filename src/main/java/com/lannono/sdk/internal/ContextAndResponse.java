/*
 * Pairs a required context source with its response; the response has no non-null annotation and
 * may be null.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

public final class ContextAndResponse {

    @NonNull
    public final ContextSource source;
    public final ContextResponse target;

    public ContextAndResponse(@NonNull ContextSource source, ContextResponse target) {
        this.source = source;
        this.target = target;
    }

}
