/*
 * Callback contract that reports only whether an operation succeeded or failed.
 */
package callbacks

interface ResultCallback {
    fun onSuccess()
    fun onFailure()
}
