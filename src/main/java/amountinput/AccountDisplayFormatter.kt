package amountinput

/** An account as the trade screens show it: "Everyday Checking ...0300". */
object AccountDisplayFormatter {
    fun format(accountName: String, accountNumber: String): String =
        if (accountNumber.isEmpty()) accountName else "$accountName ...${accountNumber.takeLast(4)}"
}
