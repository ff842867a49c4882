package com.lannono.sdk.internal;

/**
 * One row of the approval screen's payment data: account number, sort code and amount, each
 * key with its value.
 */
public class ApprovalAuthenticatorData {

    public String accountNumberKey;
    public String accountNumberValue;
    public String sortCodeKey;
    public String sortCodeValue;
    public String amount;
}
