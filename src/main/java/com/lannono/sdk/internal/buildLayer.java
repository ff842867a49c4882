package com.lannono.sdk.internal;

import androidx.biometric.e_2;
import androidx.lifecycle.MutableLiveData;

public interface buildLayer {
    interface getAuthenticatorId{}
    MutableLiveData<Boolean> booleanState = new MutableLiveData<>(Boolean.FALSE);
    void setCallback(getLocation callback);
    void getLocation();
    void dispatchDisplayHint(Integer errorCode, String alertTitle);
    e_2.c_2 cancel();

    interface getLocation {
        void cancel();
        void indexOfChild();
        void setX();
        void getDrawableState();
    }
}
