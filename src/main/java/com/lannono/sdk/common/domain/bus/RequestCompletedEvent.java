package com.lannono.sdk.common.domain.bus;

import com.lannono.sdk.internal.BusEvent;

/**
 * Request completed event class.
 */
public class RequestCompletedEvent extends BusEvent {

    //region Fields
    private String mTransactionType;
    //endregion

    //region Constructors
    public RequestCompletedEvent(String transactionType) {
        // The value is stored as given. Null is not rejected, so getTransactionType may return
        // null.
        mTransactionType = transactionType;
    }
    //endregion

    //region Getters
    public String getTransactionType () {
        return mTransactionType;
    }
    //endregion

}
