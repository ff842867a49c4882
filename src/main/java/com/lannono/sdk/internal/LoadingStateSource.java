package com.lannono.sdk.internal;

import vw.l_2;

/**
 * Supplies the loading state as Boolean values wrapped in l_2.
 */
public interface LoadingStateSource {

    l_2<Boolean> loadingState();
}
