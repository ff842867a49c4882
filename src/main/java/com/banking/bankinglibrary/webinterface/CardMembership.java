package com.banking.bankinglibrary.webinterface;

/**
 * Whether a device wallet already holds a card, as the cards page reads it (Java, so a plain Moshi
 * writes it).
 */
public class CardMembership {
    public final String walletName;
    public final boolean containsCard;

    public CardMembership(String walletName, boolean containsCard) {
        this.walletName = walletName;
        this.containsCard = containsCard;
    }

    @Override
    public String toString() {
        return "CardMembership{" + walletName + ", " + containsCard + '}';
    }
}
