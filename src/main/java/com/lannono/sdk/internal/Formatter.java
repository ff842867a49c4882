package com.lannono.sdk.internal;

/** Formats what an authentication flow shows (AuthFlowBase's; nothing calls its members). */
public interface Formatter {
}
