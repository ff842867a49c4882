package com.lannono.sdk.internal;

/**
 * A result.
 */
public class ResultEvent {
}
