package com.banking.bankinglibrary.model.request.beans;

/**
 * The data of one gateway request: its request type (the code its response handler is chosen by)
 * and the message shown while it runs.
 */
public class BaseInfoObj {
    private transient int requestType;
    private transient int loadingStatusMessageId;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getLoadingStatusMessageId() {
        return loadingStatusMessageId;
    }

    public void setLoadingStatusMessageId(int loadingStatusMessageId) {
        this.loadingStatusMessageId = loadingStatusMessageId;
    }
}
