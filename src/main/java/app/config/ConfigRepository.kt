/*
 * Expands placeholder tokens in display text and stores fetched feature and agreement
 * configurations as JSON in one private SharedPreferences file, which the expansion reads link
 * values from. replaceSupportTokens runs five passes in a fixed order: first bar tokens resolved
 * against the stored JSON, then four bracket placeholders filled from AppConfigHolder. Each
 * bracket pass that substitutes something reruns the whole chain on its result, so tokens carried
 * inside the inserted text are expanded too. Subclasses call saveFeatureConfigs and saveAgreements
 * after successful fetches, and a lookup can only find a link once those writes have happened.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import app.holder.AppConfigHolder
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.AgreementsModel
import com.banking.nydig.network.models.response.FeatureConfigsModel
import com.squareup.moshi.Moshi
import org.json.JSONObject

abstract class ConfigRepository (val context: Context) {

    /**
     * Shared error handed to listeners when a request succeeds but brings no usable body.
     */
    val emptyResponse: ErrorResponse = ErrorResponse(0, "Empty response", "")

    fun replaceSupportTokens(input: String): String {
        return input
            .replaceCityIdTokens()
            .replaceGenericSupportTokens()
            .replaceRegSupportTokens()
            .replaceSellAllCutOffTokens()
            .replaceFinNameTokens()
    }

    /**
     * Collects every "|key]" span with a lazy regex, strips the bar and bracket, and replaces the
     * key text inside output ignoring case, which leaves the bar and bracket around the value.
     * Example: in "Call |#help]" the key is "#help". The "#" marks a phone link, so every "#" in
     * the whole output is removed and the key becomes "help". A stored value "123" then turns the
     * text into "Call |tel:123]".
     */
    private fun String.replaceCityIdTokens(): String {
        var output = this
        val tokens = ArrayList<String>()
        "\\|(.*?)]".toRegex().findAll(this).forEach { tokens.add(it.value) }

        tokens.forEach {
            var key = it.substring(1,it.length-1)
            var phoneNumber = false
            if (key.contains("#")) {
                phoneNumber = true
                output = output.replace("#","")
                key = key.replace("#","")
            }
            var value = getConfigLink(key)
            // A token that names no setting (a link put in by an earlier pass of the chain) stays.
            if (value.isEmpty() && !phoneNumber) return@forEach
            // With "#" the replacement goes ahead even when the lookup is empty, so a bare "tel:"
            // is inserted.
            if (phoneNumber) {
                value = "tel:$value"
            }
            output  = output.replace(key, value, true)
        }

        return output
    }

    private fun String.replaceGenericSupportTokens(): String {
        var output = this
        if (output.contains("[genericSupportText]")) {
            output = output.replace("[genericSupportText]", AppConfigHolder.getGenericSupportText())
            output = replaceSupportTokens(output)
        }
        return output
    }

    private fun String.replaceRegSupportTokens(): String {
        var output = this
        if (output.contains("[regSupportText]")) {
            output = output.replace("[regSupportText]", AppConfigHolder.getRegSupportText())
            output = replaceSupportTokens(output)
        }
        return output
    }

    private fun String.replaceSellAllCutOffTokens(): String {
        var output = this
        if (output.contains("[sellAllCutOffPercentage]")) {
            output = output.replace("[sellAllCutOffPercentage]", AppConfigHolder.getSellAllCutOffPercentage())
            output = replaceSupportTokens(output)
        }
        return output
    }

    private fun String.replaceFinNameTokens(): String {
        var output = this
        if (output.contains("[fiName]")) {
            output = output.replace("[fiName]", AppConfigHolder.getFiName())
            output = replaceSupportTokens(output)
        }
        return output
    }

    /**
     * Searches the feature configuration JSON first and falls back to the agreements JSON only
     * when that lookup gives an empty string; the literal names match the companion constants.
     */
    private fun getConfigLink(hyperLinkKey: String): String {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences("FEATURE_CONFIGURATIONS", Context.MODE_PRIVATE)
        val cachedConfigs = sharedPreferences.getString("feature_configs", null)
        val agreementConfigs = sharedPreferences.getString("agreements_configs", null)
        return lookupJsonValue(hyperLinkKey, cachedConfigs).ifEmpty { lookupJsonValue(hyperLinkKey, agreementConfigs)  }
    }

    /**
     * Returns the key's value from a JSON object text. It returns an empty string when the text is
     * null, is not a JSON object or lacks the key, because JSONObject.getString throws on a
     * missing key.
     */
    private fun lookupJsonValue(hyperLinkKey: String, json: String?): String {
        var retVal = ""
        try {
            if (json != null) {
                val jsonObject = JSONObject(json)
                jsonObject.getString(hyperLinkKey)?.let {
                    retVal = it
                }
            }
        } catch (e: Exception) {
            // missing key or malformed JSON leaves the value empty
        }
        return retVal
    }

    /**
     * Serializes with a fresh Moshi adapter and writes with apply, which updates the in-memory
     * preferences at once and the disk later, so a following getConfigLink already sees the new
     * agreements.
     */
    fun saveAgreements(agreements: AgreementsModel) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences("FEATURE_CONFIGURATIONS", Context.MODE_PRIVATE)
        val adapter = Moshi.Builder().build().adapter(AgreementsModel::class.java)
        val agreementConfigs = adapter.toJson(agreements)
        sharedPreferences.edit().putString("agreements_configs", agreementConfigs).apply()
    }

    fun saveFeatureConfigs(featureConfigurations: FeatureConfigsModel) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences("FEATURE_CONFIGURATIONS", Context.MODE_PRIVATE)
        val adapter = Moshi.Builder().build().adapter(FeatureConfigsModel::class.java)
        val configs = adapter.toJson(featureConfigurations)
        sharedPreferences.edit().putString("feature_configs", configs).apply()
    }

    companion object{
        const val SHARED_PREFS_NAME = "FEATURE_CONFIGURATIONS"
        const val FEATURE_CONFIGS_TAG = "feature_configs"
        const val AGREEMENTS_TAG = "agreements_configs"
    }

}
