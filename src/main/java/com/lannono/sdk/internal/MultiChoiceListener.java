package com.lannono.sdk.internal;

import androidx.biometric.e_2;

public interface MultiChoiceListener {
    void onEvent(e_2.b_2 biometricResult);
    /**
     * Reports a change of the selected entry by its index and name.
     */
    void onSelectionChanged(Integer index, String name);
}
