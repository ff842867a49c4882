package com.banking.bankinglibrary.interfaces;

import android.os.Message;

/**
 * Told the outcome of a gateway request: arg1 is its status, what its request type.
 */
public interface NetworkEventListener {
    void onMessageResult(Message msg);

    void onNetworkError(Message msg);
}
