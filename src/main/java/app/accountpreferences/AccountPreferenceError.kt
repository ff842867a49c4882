/*
 * Holds an error code, three optional texts and an external-account flag; only the code and the
 * flag are read back.
 */
package app.accountpreferences

/** Container for account preferences error state. */
class AccountPreferenceError(
    private val errorCode: Int,
    private val errorText: String?,
    private val errorSummary: String?,
    private val errorSubtext: String?,
    private val externalAccount: Boolean = false
) {
    private var isErrorCode1001 = errorCode == 1001
    private var isErrorCode1002 = errorCode == 1002
    /**
     * Code 1001 sets both this flag and the one above, while 1002 sets neither.
     */
    private var isErrorCode1000Or1001 = errorCode == 1000 || isErrorCode1001

    fun getErrorCode(): Int = errorCode

    fun isExternalAccount(): Boolean = externalAccount
}
