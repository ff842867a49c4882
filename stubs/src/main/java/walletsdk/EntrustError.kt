// Stands in for the device-wallet card SDK's error (not served by any registry).
package walletsdk

class EntrustError(val code: Int, message: String?) : Exception(message)
