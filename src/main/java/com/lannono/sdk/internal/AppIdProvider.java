package com.lannono.sdk.internal;

/**
 * The app id, read from the request data.
 */
public class AppIdProvider {
    private final RequestDataList requestDataList;

    public AppIdProvider(RequestDataList requestDataList) {
        this.requestDataList = requestDataList;
    }
}
