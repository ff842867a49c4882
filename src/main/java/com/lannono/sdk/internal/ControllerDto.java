package com.lannono.sdk.internal;

/** What a request's controller tells the request service; see {@link DefaultControllerDto}. */
public interface ControllerDto {
}
