package com.lannono.sdk.internal;

/**
 * The data of a named response.
 */
public final class ResponseData {
}
