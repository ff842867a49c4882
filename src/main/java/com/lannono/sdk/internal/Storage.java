package com.lannono.sdk.internal;

/** Where an authentication flow keeps its state (AuthFlowBase's; nothing calls its members). */
public interface Storage {
}
