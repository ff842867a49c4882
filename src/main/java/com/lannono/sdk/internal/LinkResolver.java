package com.lannono.sdk.internal;

/**
 * Resolves links through the handler.
 */
public class LinkResolver {
    private final LinkHandler handler;

    public LinkResolver(LinkHandler handler) {
        this.handler = handler;
    }
}
