package com.banking.bankinglibrary.webinterface;

import app.devicewallet.DeviceWalletHelper;

/**
 * An error sent to the cards page: the card it concerns, and either the bridge's own code and message
 * or the device wallet whose state stops the push (Java, so a plain Moshi writes it).
 */
public class ErrorParams {
    public final String lastDigits;
    public final Integer errorCode;
    public final String errorMessage;
    public final String walletName;
    public final String walletStatus;

    public ErrorParams(String lastDigits, Integer errorCode, String errorMessage) {
        this.lastDigits = lastDigits;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.walletName = null;
        this.walletStatus = null;
    }

    public ErrorParams(String lastDigits, DeviceWalletHelper deviceWallet) {
        this.lastDigits = lastDigits;
        this.errorCode = null;
        this.errorMessage = null;
        this.walletName = deviceWallet.getLastDigits();
        this.walletStatus = deviceWallet.getStatus().name();
    }
}
