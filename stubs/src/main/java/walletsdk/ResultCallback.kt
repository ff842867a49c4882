// Stands in for the device-wallet card SDK's result callback (not served by any registry).
package walletsdk

interface ResultCallback<T> {
    fun onResult(result: T)
}
