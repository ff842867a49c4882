package com.lannono.sdk.internal;

import android.content.Context;

/**
 * The request data describing this app on this device.
 */
public class RequestDataList {
    private final Context context;
    private final DeviceInfo deviceInfo;

    public RequestDataList(Context context, DeviceInfo deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }
}
