package com.lannono.sdk.internal;

/** A presenter's own UI helper (PresenterDependencies makes one each; nothing calls its members). */
public class UiHelper {
}
