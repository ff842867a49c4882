package com.lannono.sdk.internal;

/**
 * Configuration of an API call.
 */
public class ApiConfig {
}
