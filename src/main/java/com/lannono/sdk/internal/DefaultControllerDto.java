package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/** A controller that names the errors its requests' results are reported with. */
public final class DefaultControllerDto implements ControllerDto {
    @NonNull
    public final ServerErrors serverErrors;

    public DefaultControllerDto(@NonNull ServerErrors serverErrors) {
        this.serverErrors = serverErrors;
    }
}
