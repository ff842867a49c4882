package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/** A requirement's result, under the id of the requirement it answers. */
public final class RequirementResultUpdate {
    @NonNull
    private final String name;
    @NonNull
    private final RequirementResult result;

    public RequirementResultUpdate(@NonNull String name, @NonNull RequirementResult result) {
        this.name = name;
        this.result = result;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public RequirementResult getResult() {
        return result;
    }
}
