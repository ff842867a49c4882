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
    public String title;

    /**
     * Filled from a row's challenge entries: the title, the first field's value and name (the
     * account number), the second's (the sort code) and the value (the amount).
     */
    public static class Builder {
        public String first;
        public String second;
        public String third;
        public String fourth;
        public String fifth;
        public String value;

        public ApprovalAuthenticatorData build() {
            ApprovalAuthenticatorData data = new ApprovalAuthenticatorData();
            data.title = first;
            data.accountNumberValue = second;
            data.accountNumberKey = third;
            data.sortCodeValue = fourth;
            data.sortCodeKey = fifth;
            data.amount = value;
            return data;
        }
    }
}
