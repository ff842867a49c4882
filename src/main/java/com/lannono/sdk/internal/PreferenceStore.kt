/*
 * Key-value store backed by a NativeCryptoBridge that scopes every call to one storeId and logs
 * each operation with its key and success.
 */
package com.lannono.sdk.internal

class PreferenceStore(
    private val storeId: Int,
    private val jsonStore: NativeCryptoBridge,
    private val logger: SdkLogger) :
    KeyValueStore {

  override fun setValue(key: String, value: String): Boolean {
    val success = jsonStore.setValue(storeId, key, value)
    logResult("setValue", key, success)
    return success
  }

  override fun getValue(key: String): String? {
    val value: String? = jsonStore.getValue(storeId, key)
    // A read counts as successful only when a value is found, so a missing key logs false.
    logResult("getValue", key, (value != null))
    return value
  }

  override fun deleteValue(key: String): Boolean {
    val success = jsonStore.deleteValue(storeId, key)
    logResult("deleteValue", key, success)
    return success
  }

  private fun logResult(method: String, key: String, result: Boolean) {
    String.format(
        "%s(%s) success : %s",
        method,
        key,
        result)
    SdkLogger.logDebug()
  }

  companion object {}
}
