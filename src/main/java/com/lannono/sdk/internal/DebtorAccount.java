package com.lannono.sdk.internal;

/**
 * The debtor account of a payment.
 */
public interface DebtorAccount {
    final class Default implements DebtorAccount {
    }
}
