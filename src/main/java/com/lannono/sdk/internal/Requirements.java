package com.lannono.sdk.internal;

/** The requirements an authentication flow answers (AuthFlowBase's; nothing calls its members). */
public interface Requirements {
}
