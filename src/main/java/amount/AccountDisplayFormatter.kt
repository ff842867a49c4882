package amount

/** An account as the sell screen shows it: "Everyday Checking ...0300". */
object AccountDisplayFormatter {
    fun format(accountName: String, accountNumber: String): String =
        amountinput.AccountDisplayFormatter.format(accountName, accountNumber)
}
