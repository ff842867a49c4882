/*
 * SdkInfo builds a diagnostic record that renders itself in one of two shapes. The code/identifier
 * constructor gives a record whose toString serializes the stamp captured at construction, the
 * code and the identifier to JSON with Gson. The five-argument constructor fixes the code to
 * CODE_1000 and keeps state, version, instance ids and logs in transient fields, and toString then
 * returns multi-line text instead. createDebugInfo flattens an ExternalAuthSetup into one
 * comma-separated string and wraps it as the identifier of a code-1000 record. Which shape
 * toString produces depends only on whether state is non-null.
 */
package com.lannono.sdk.internal

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.lannono.sdk.CallsignSdkState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class SdkInfo @JvmOverloads constructor(
    @JvmField @field:SerializedName("c") var code: Int,
    @JvmField @field:SerializedName("i") var identifier: String? = null
) {

    /**
     * Formatted once, when the object is built, not when it is rendered, so the stamp records
     * creation time to the millisecond; Locale.ENGLISH keeps the output independent of the device
     * locale, while Calendar.getInstance() uses the default time zone.
     */
    @field:SerializedName("t")
    private val timestamp = SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(Calendar.getInstance().time)

    // Diagnostic shape: current SDK state, version, instance identifiers and internal logs.
    @Transient private var state: CallsignSdkState? = null
    /**
     * Gson skips transient fields, so if SdkInfo itself is serialized only the "c", "i" and "t"
     * fields appear.
     */
    @Transient private var sdkVersion: String? = null
    @Transient private var currentInstanceId: String? = null
    @Transient private var historicalInstanceId: String? = null
    @Transient private var internalLogs: String? = null

    /**
     * An internal class that defines the SDK information
     * @param state current callsignsdk state
     * @param sdkVersion immutable sdk version string
     * @param currentInstanceId string representation of the current instance identifier
     * @param historicalInstanceId string representation of the last instance identifier
     * @param internalLogs string representation of the internal log string
     */
    constructor(
        state: CallsignSdkState,
        sdkVersion: String,
        currentInstanceId: String?,
        historicalInstanceId: String?,
        internalLogs: String?
    ) : this(CODE_1000) {
        // Setting state non-null here is what switches toString to the plain-text form; the other
        // constructors leave it null.
        this.state = state
        this.sdkVersion = sdkVersion
        this.currentInstanceId = currentInstanceId
        this.historicalInstanceId = historicalInstanceId
        this.internalLogs = internalLogs
    }

    companion object {
        private const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS"

        /**
         * Each part is appended in a fixed order with its label; when configuration is null, the
         * safe calls pass null and StringBuilder writes "null", e.g. "Org ID: null", while
         * externalAuth is dereferenced directly and must be present.
         */
        fun createDebugInfo(settings: ExternalAuthSetup): SdkInfo {
            // Collect SDK debug info.
            val debugOutput = StringBuilder()
            val configuration = settings.configuration
            val externalAuth = settings.externalAuth

            debugOutput.append("SDK: ")
            debugOutput.append("5.25.0.1492570086.43253c59")
            debugOutput.append(", Org ID: ")
            debugOutput.append(configuration?.organizationId)
            debugOutput.append(", SDK key: ")
            debugOutput.append(configuration?.sdkKey)
            debugOutput.append(", Gateway URL: ")
            debugOutput.append(configuration?.endpoint)
            debugOutput.append(", Service Discovery gateway URL: ")
            debugOutput.append(externalAuth.domainInfo.baseUrl)
            debugOutput.append(", SDN: ")
            debugOutput.append(externalAuth.sdn)

            // The string template converts the builder to a String; state stays null, so toString
            // on this record takes the JSON path.
            return SdkInfo(CODE_1000, "$debugOutput")
        }

        // Event codes.
        private const val CODE_1022 = 1022
        private const val CODE_1011 = 1011
        private const val CODE_1012 = 1012
        private const val CODE_1070 = 1070
        private const val CODE_1061 = 1061
        private const val CODE_1062 = 1062
        private const val CODE_1063 = 1063
        private const val CODE_1064 = 1064
        private const val CODE_1030 = 1030
        private const val CODE_1035 = 1035
        private const val CODE_1051 = 1051
        private const val CODE_1050 = 1050
        private const val CODE_1002 = 1002
        private const val CODE_1021 = 1021
        private const val CODE_1020 = 1020
        private const val CODE_1010 = 1010
        private const val CODE_1000 = 1000
        private const val CODE_1001 = 1001

        private const val CODE_3000 = 3000

        private const val CODE_4000 = 4000
        private const val CODE_4001 = 4001
        private const val CODE_4002 = 4002
        private const val CODE_4003 = 4003
        private const val CODE_4004 = 4004

        private const val CODE_5000 = 5000
        private const val CODE_5001 = 5001

        private const val CODE_6000 = 6000
        private const val CODE_6001 = 6001
        private const val CODE_6010 = 6010
        private const val CODE_6020 = 6020
        private const val CODE_6021 = 6021

        private const val CODE_7000 = 7000
        private const val CODE_7001 = 7001
        private const val CODE_7002 = 7002
        private const val CODE_7003 = 7003
        private const val CODE_7004 = 7004
        private const val CODE_7005 = 7005
        private const val CODE_7006 = 7006
        private const val CODE_7007 = 7007
        private const val CODE_7008 = 7008
        private const val CODE_7009 = 7009
        private const val CODE_7010 = 7010
        private const val CODE_7011 = 7011
        private const val CODE_7012 = 7012
        private const val CODE_7013 = 7013
        private const val CODE_7014 = 7014
        private const val CODE_7015 = 7015
        private const val CODE_7016 = 7016

        private const val CODE_8001 = 8001
        private const val CODE_8002 = 8002
        private const val CODE_8003 = 8003
        private const val CODE_8004 = 8004
        private const val CODE_8005 = 8005
        private const val CODE_8006 = 8006
        private const val CODE_8007 = 8007
        private const val CODE_8008 = 8008
        private const val CODE_8009 = 8009
        private const val CODE_8010 = 8010
        private const val CODE_8011 = 8011
        private const val CODE_8012 = 8012
        private const val CODE_8013 = 8013
        private const val CODE_8014 = 8014
        private const val CODE_8015 = 8015
        private const val CODE_8016 = 8016
        private const val CODE_8017 = 8017

        private const val CODE_2003 = 2003
        private const val CODE_2004 = 2004

        private const val CODE_100 = 100
    }

    /**
     * The two shapes are exclusive: a state-bearing record never reaches the JSON branch, even
     * though it also has code 1000 and a timestamp.
     */
    override fun toString(): String {
        // Null fields other than state print as "null" in the text, e.g. "Current Instance ID:
        // null" when no current id was given.
        if (state != null) {
            return "SDK version: $sdkVersion " +
                    "\nCurrent SDK state: $state " +
                    "\nCurrent Instance ID: $currentInstanceId " +
                    "\nHistorical Instance ID: $historicalInstanceId " +
                    "\nInternal logs:\n$internalLogs"
        }
        // A null identifier becomes an empty string, so SdkInfo(1022) serializes its timestamp,
        // code 1022 and an empty string rather than a null.
        val sdkInfo = identifier ?: ""
        val codeSnippet = CodeSnippet(timestamp, code, sdkInfo)
        // A new Gson instance is created on every call; nothing is cached between renderings.
        val gson = Gson()
        return gson.toJson(codeSnippet)
    }
}
