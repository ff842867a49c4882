// Stands in for the DI mobile SDK's com.di.mobilesdk.network.HttpMethod (the SDK is not served by any registry).
package com.di.mobilesdk.network;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
