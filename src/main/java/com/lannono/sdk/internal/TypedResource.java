package com.lannono.sdk.internal;

import android.content.Context;

/**
 * A resource of a type in a context.
 */
public class TypedResource {
    private final int type;
    private final Context context;

    public TypedResource(int type, Context context) {
        this.type = type;
        this.context = context;
    }
}
