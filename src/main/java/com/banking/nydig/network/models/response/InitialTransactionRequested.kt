package com.banking.nydig.network.models.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A trade the user asked for, handed from the buy or sell screen to the confirm screen. The buy
 * screen fills amount, the account fields and transactionType; the sell screen fiatAmount,
 * cryptoAmount, the checking account fields and tradeDirection; the confirm screen reads amount,
 * quantity, transactionSide, checkingAccountId and checkingAccountName (see [forConfirmation]).
 */
data class InitialTransactionRequested(
    val amount: Double = 0.0,
    val quantity: Double = 0.0,
    val accountDisplay: String = "",
    val accountId: String = "",
    val availableBalance: Double = 0.0,
    val transactionType: CryptoTransactionSide = CryptoTransactionSide.BUY,
    val fiatAmount: Double = 0.0,
    val cryptoAmount: Double = 0.0,
    val checkingAccountDisplayText: String = "",
    val checkingAccountId: String = "",
    val checkingAccountAvailableBalance: Double = 0.0,
    val tradeDirection: CryptoTransactionSide = CryptoTransactionSide.BUY,
    val transactionSide: CryptoTransactionSide = CryptoTransactionSide.BUY,
    val checkingAccountName: String = ""
) : Parcelable {

    /** The request in the confirm screen's terms, whichever screen made it. */
    fun forConfirmation(): InitialTransactionRequested =
        if (tradeDirection == CryptoTransactionSide.SELL) {
            copy(amount = fiatAmount, quantity = cryptoAmount, transactionSide = CryptoTransactionSide.SELL,
                checkingAccountName = checkingAccountDisplayText)
        } else {
            copy(transactionSide = transactionType, checkingAccountId = accountId, checkingAccountName = accountDisplay)
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(amount)
        dest.writeDouble(quantity)
        dest.writeString(accountDisplay)
        dest.writeString(accountId)
        dest.writeDouble(availableBalance)
        dest.writeString(transactionType.name)
        dest.writeDouble(fiatAmount)
        dest.writeDouble(cryptoAmount)
        dest.writeString(checkingAccountDisplayText)
        dest.writeString(checkingAccountId)
        dest.writeDouble(checkingAccountAvailableBalance)
        dest.writeString(tradeDirection.name)
        dest.writeString(transactionSide.name)
        dest.writeString(checkingAccountName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InitialTransactionRequested> {
        override fun createFromParcel(p: Parcel) = InitialTransactionRequested(
            p.readDouble(), p.readDouble(), p.readString().orEmpty(), p.readString().orEmpty(), p.readDouble(),
            CryptoTransactionSide.valueOf(p.readString()!!), p.readDouble(), p.readDouble(), p.readString().orEmpty(),
            p.readString().orEmpty(), p.readDouble(), CryptoTransactionSide.valueOf(p.readString()!!),
            CryptoTransactionSide.valueOf(p.readString()!!), p.readString().orEmpty()
        )

        override fun newArray(size: Int) = arrayOfNulls<InitialTransactionRequested>(size)
    }
}
