package com.lannono.sdk.internal;

/**
 * Handles links.
 */
public class LinkHandler {
}
