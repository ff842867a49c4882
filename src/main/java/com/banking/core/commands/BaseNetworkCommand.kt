/*
 * Runs a network request as a command and turns its result into either onSuccess or
 * onFailure(ErrorResponse). execute first tries the cache when the subclass has a cache policy,
 * and otherwise launches onExecute on an IO coroutine scope. Because the class implements
 * Retrofit's Callback<T>, its onResponse and onFailure receive the outcome of any Call enqueued
 * with it. A 2xx response counts as success only when its is_Valid_Response header equals "true".
 * Transport exceptions map to fixed status codes. Error bodies are parsed as JSON for a code and
 * messages, falling back to the HTTP code and a generic message.
 */
package com.banking.core.commands

import android.content.Context
import cache.CacheService
import com.banking.core.models.response.ErrorResponse
import com.squareup.moshi.JsonDataException
import di.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.support.ApiErrorConverter
import app.support.StringEventBus
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * T is the response body type. A cache hit reaches onSuccess through an unchecked cast to T?, so
 * whatever the cache holds under cacheKey must be of that type.
 */
abstract class BaseNetworkCommand<T>(commandListener: BaseCommand.CommandListener, context: Context) :
    BaseCommand(commandListener), Callback<T> {
    /**
     * Every fallback ErrorResponse uses this text as both the message and the localized message.
     */
    private val backendServerErrorMessage =
        "We are unable to display your information at this time. Please try again later."
    /**
     * Assigned once in init from the constructor's context, so a command always reads through the
     * same manager.
     */
    val cacheManager: CacheManager
    /**
     * The default NO_CACHE makes execute skip the cache lookup and always launch onExecute;
     * subclasses override this to opt in.
     */
    open val cachePolicy: CachePolicy
        get() = CachePolicy.NO_CACHE
    /**
     * Keyed by the runtime class name, so every instance of one subclass reads the same cache
     * entry whatever its request arguments.
     */
    val cacheKey: String
        get() = javaClass.name
    /**
     * The SupervisorJob keeps one failed onExecute launch from cancelling the scope, so later
     * execute calls can still launch.
     */
    private val commandScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The 20xx statuses are used for failures that carry no HTTP code, keeping them apart from
     * real HTTP codes, which other failure paths pass through unchanged.
     */
    companion object {
        const val STATUS_ERROR = 2001
        const val STATUS_SUCCESS = 2002
        const val STATUS_FAIL = 2004
        const val STATUS_LOGOUT = 2005
        const val STATUS_NO_NETWORK = 2007
        const val STATUS_UNKNOWN_HOST = 2010
        const val STATUS_SERVER_ERROR = 2008
        const val STATUS_UNAUTHORIZED = 2009
        const val STATUS_SERVICE_UNAVAILABLE = 2016
        const val DELIMITER_HYPHEN = "-"
        const val DELIMITER_UNDERSCORE = "_"
    }

    init {
        cacheManager = ServiceLocator.getService(
            context,
            CacheService::class.java
        ).cacheManager
    }

    /**
     * A cache hit calls onSuccess synchronously on the caller's thread. A miss, or a NO_CACHE
     * policy, runs onExecute later on an IO thread, so callers must not assume either thread.
     */
    override fun execute() {
        var cachedData: Any? = null
        if (cachePolicy !== CachePolicy.NO_CACHE) {
            cachedData = cacheManager.getCachedData(
                cachePolicy,
                cacheKey
            )
        }
        if (cachedData == null) {
            commandScope.launch {
                onExecute()
            }
        } else {
            onSuccess(cachedData as T?)
        }
    }

    abstract fun onSuccess(responseData: T?)
    /**
     * Only onFailure(ErrorResponse) reaches the subclass; the isExecuted and isCanceled checks
     * just log and change nothing.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        if (call.isExecuted) {
            AppLogger.debug("Call is executed!")
        } else if (call.isCanceled) {
            AppLogger.debug("Call is canceled!")
        }
        // Branch order matters: ConnectException is a SocketException, and SocketException,
        // UnknownHostException and SocketTimeoutException are all IOExceptions. Moving the
        // IOException branch higher would report them all as STATUS_SERVICE_UNAVAILABLE.
        if (t is ConnectException) {
            AppLogger.logException(t, "Retrofit Exception please check the internet connection.")
            onFailure(
                ErrorResponse(
                    STATUS_NO_NETWORK,
                    backendServerErrorMessage,
                    backendServerErrorMessage
                )
            )
        } else if (t is SocketException) {
            AppLogger.logException(t, "Retrofit Exception please check the internet connection.")
            onFailure(
                ErrorResponse(
                    STATUS_NO_NETWORK,
                    backendServerErrorMessage,
                    backendServerErrorMessage
                )
            )
        } else if (t is UnknownHostException) {
            AppLogger.logException(t, "Retrofit Exception please check host name or ip address.")
            onFailure(
                ErrorResponse(
                    STATUS_UNKNOWN_HOST,
                    backendServerErrorMessage,
                    backendServerErrorMessage
                )
            )
        } else if (t is SocketTimeoutException) {
            AppLogger.logException(t, "Retrofit Exception processing the request/response.")
            onFailure(
                ErrorResponse(
                    STATUS_FAIL,
                    backendServerErrorMessage,
                    backendServerErrorMessage
                )
            )
        } else if (t is IOException) {
            // Any other IOException lands here, including Moshi's JsonEncodingException for
            // malformed JSON, which is an IOException unlike JsonDataException below.
            AppLogger.logException(t, "Retrofit Exception, Service is unavailable.")
            onFailure(
                ErrorResponse(
                    STATUS_SERVICE_UNAVAILABLE,
                    backendServerErrorMessage,
                    backendServerErrorMessage
                )
            )
        } else if (t is TimeoutException) {
            // TimeoutException from java.util.concurrent is not an IOException, so it needs its
            // own branch; it maps to STATUS_FAIL like a socket timeout.
            AppLogger.logException(t, "Retrofit Exception processing the request/response.")
            onFailure(
                ErrorResponse(
                    STATUS_FAIL,
                    backendServerErrorMessage,
                    backendServerErrorMessage
                )
            )
        } else if (t is JsonDataException) {
            AppLogger.logException(t, "Retrofit Exception while parsing the request/response JsonData.")
            onFailure(
                ErrorResponse(
                    STATUS_ERROR,
                    backendServerErrorMessage,
                    backendServerErrorMessage
                )
            )
        } else {
            // Unmatched throwables, runtime errors included, become STATUS_FAIL.
            AppLogger.logException(t, "Retrofit Exception processing the request/response.")
            onFailure(
                ErrorResponse(
                    STATUS_FAIL,
                    backendServerErrorMessage,
                    backendServerErrorMessage
                )
            )
        }
    }

    override fun onResponse(
        call: Call<T>,
        response: Response<T>
    ) {
        // Once the command is cancelled, the response only produces a log line, and neither
        // onSuccess nor onFailure is called.
        if (!isCancelled) {
            // Headers are handed over and the reset-timer event is emitted for every 2xx. This
            // happens before the validity header is checked, so an invalid-header response still
            // does both.
            if (response.isSuccessful) {
                ApiErrorConverter.setHeaders(response.headers())
                emitResetTimerEvent()
            }
            if (response.isSuccessful && response.body() != null) {
                AppLogger.debug("Server returned the data!")
                // A missing header yields null, and the nullable String equals gives false for it,
                // so success needs the header present with exactly "true" (case-sensitive).
                // Otherwise getErrorResponse runs on a 2xx response; Retrofit's errorBody() is
                // null there, so the result is the HTTP-code fallback.
                if (response.headers()["is_Valid_Response"].equals("true")) {
                    AppLogger.debug("Server returned the valid response!")
                    onSuccess(response.body())
                } else {
                    AppLogger.debug(
                        response.code()
                            .toString() + " Server returned the Invalid response! i.e. Invalid intuit_tid or transaction id"
                    )
                    onFailure(getErrorResponse(response))
                }
            } else if (response.isSuccessful && response.code() == 204) {
                AppLogger.debug("HTTP 204(No Content): The server has fulfilled the request but does not need to return an entity-body, and might want to return updated meta-information.!")
                if (response.headers()["is_Valid_Response"].equals("true")) {
                    AppLogger.debug("Server returned the valid response!")
                    onSuccess(null)
                } else {
                    AppLogger.debug(
                        response.code()
                            .toString() + " Server returned the Invalid response! i.e. Invalid intuit_tid or transaction id"
                    )
                    onFailure(getErrorResponse(response))
                }
            } else {
                AppLogger.debug("Server returned the response")
                // A 2xx with a null body and a code other than 204 ends here and is reported
                // through onFailure.
                if (response.isSuccessful) {
                    AppLogger.debug("Server returned the response and is successful")
                    if (response.body() == null) {
                        AppLogger.debug("Server returned the response and is successful but the body is null")
                        onFailure(getErrorResponse(response))
                    }
                } else {
                    AppLogger.debug("Server returned the response and is NOT successful")
                    if (response.errorBody() != null) {
                        AppLogger.debug("Server returned the Error with response errorBody")
                        onFailure(getErrorResponse(response))
                    } else {
                        // With no error body, the raw HTTP code becomes the status, for example
                        // 404 gives ErrorResponse(404, ...). The 404 and 400 checks only change
                        // the log text.
                        AppLogger.debug("Server returned the Error! with HTTP error code = " + response.code())
                        if (response.code() == 404) {
                            AppLogger.debug("HTTP 404: server returned the Error!")
                        } else if (response.code() == 400) {
                            AppLogger.debug("HTTP 400: server returned the Error!")
                        }
                        onFailure(
                            ErrorResponse(
                                response.code(),
                                backendServerErrorMessage,
                                backendServerErrorMessage
                            )
                        )
                    }
                }
            }
        } else {
            AppLogger.debug("Is this request canceled? : " + call.isCanceled)
        }
    }

    abstract fun onFailure(errorResponse: ErrorResponse)
    /**
     * Passing true bypasses the cache lookup entirely and always launches onExecute; false behaves
     * exactly like execute().
     */
    fun execute(refreshCache: Boolean) {
        if (refreshCache) {
            commandScope.launch {
                onExecute()
            }
        } else {
            execute()
        }
    }

    /**
     * Each call builds a new IO scope that nothing holds or cancels, so the emit runs
     * independently of commandScope and of the command's cancellation.
     */
    private fun emitResetTimerEvent() {
        CoroutineScope(Dispatchers.IO).launch {
            StringEventBus.emitEmptyEvent()
        }
    }

    private fun handleErrorInfoList(
        responseCode: Int,
        jsonObject: JSONObject
    ): ErrorResponse {
        // Only the first errorInfo entry is read. For example, errorInfo
        // [{"code":"AB-12","message":"m"}] with HTTP 400 gives code 12, message "m", localized
        // message "" and string code "AB-12".
        return try {
            val errorInfo = jsonObject.optJSONArray("errorInfo")
            if (errorInfo == null || errorInfo.length() == 0) {
                AppLogger.warn("No errorInfo found in the response.")
                return ErrorResponse(
                    responseCode,
                    backendServerErrorMessage,
                    backendServerErrorMessage,
                    responseCode.toString()
                )
            }
            // getJSONObject throws JSONException when the first element is not an object, and the
            // catch below turns that into the HTTP-code fallback.
            val errorObj = errorInfo.getJSONObject(0)
            val errorCode: Int = getIntErrorCode(responseCode, errorObj)
            val errorMessage: String = getErrorMessage(errorObj)
            val localizedErrorMessage: String = getLocalizedErrorMessage(errorObj)
            val cetErrorCode: String = getStringErrorCode(errorObj)
            ErrorResponse(
                errorCode,
                errorMessage,
                localizedErrorMessage,
                cetErrorCode
            )
        } catch (e3: JSONException) {
            AppLogger.logException(e3, "JSONException parsing BBService Error response")
            ErrorResponse(
                responseCode,
                backendServerErrorMessage,
                backendServerErrorMessage,
                responseCode.toString()
            )
        }
    }

    /**
     * This is true only for a non-empty array. If errorInfo holds an object or a string,
     * optJSONArray gives null and the caller parses the top-level object instead.
     */
    private fun isErrorInfoListPresent(jsonObject: JSONObject): Boolean {
        AppLogger.debug("isErrorInfoListPresent() called with: jsonObject = $jsonObject")
        if (!jsonObject.has("errorInfo")) {
            AppLogger.debug("isErrorInfoListPresent: jsonObject does not contain 'errorInfo'")
            return false
        }
        val errorInfoArray: JSONArray? = jsonObject.optJSONArray("errorInfo")
        val isPresent = (errorInfoArray?.length() ?: 0) > 0
        AppLogger.info("isErrorInfoListPresent: 'errorInfo' array is present and not empty: $isPresent")
        return isPresent
    }

    /**
     * The result is built from, in order of preference: the first errorInfo entry, then the
     * top-level JSON fields, then the HTTP code. A null response gives code 0 and string code "0".
     */
    open fun getErrorResponse(response: Response<T>?): ErrorResponse {
        if (response == null) {
            AppLogger.warn("Error Response is null")
            return ErrorResponse(
                0,
                backendServerErrorMessage,
                backendServerErrorMessage,
                "0"
            )
        }
        return try {
            val errorBody = response.errorBody()
            return if (errorBody != null) {
                // string() reads and closes the error body, so it can be consumed only once; later
                // reads of this response's error body will not get the content.
                val errorResponse = errorBody.string()
                // A non-JSON body, such as an HTML error page, throws JSONException here and falls
                // to the HTTP-code fallback.
                val jsonObject = JSONObject(errorResponse)
                if (isErrorInfoListPresent(jsonObject)) {
                    return handleErrorInfoList(response.code(), jsonObject)
                }
                // The last two arguments both come from getStringErrorCode on the same object, so
                // they are always equal. The integer code falls back to the HTTP code only when
                // parsing throws something other than NumberFormatException.
                val errorCode: Int = getIntErrorCode(response.code(), jsonObject)
                val errorCodeString: String = getStringErrorCode(jsonObject)
                val errorMessage: String = getErrorMessage(jsonObject)
                val localizedErrorMessage: String = getLocalizedErrorMessage(jsonObject)
                val cdtErrCode: String = getStringErrorCode(jsonObject)
                ErrorResponse(
                    errorCode,
                    errorMessage,
                    localizedErrorMessage,
                    cdtErrCode,
                    errorCodeString
                )
            } else {
                // Fallback for when the errorBody is null
                val responseCode = response.code()
                ErrorResponse(
                    responseCode,
                    backendServerErrorMessage,
                    backendServerErrorMessage,
                    response.code().toString(),
                    response.code().toString()
                )
            }
        } catch (e3: JSONException) {
            AppLogger.logException(e3, "JSONException parsing error response")
            // Either catch gives the same result: the HTTP code as int and as string, plus the
            // generic message.
            ErrorResponse(
                response.code(),
                backendServerErrorMessage,
                backendServerErrorMessage,
                response.code().toString(),
                response.code().toString()
            )
        } catch (e1: Exception) {
            AppLogger.error(e1, "Unexpected error while processing error response")
            ErrorResponse(
                response.code(),
                backendServerErrorMessage,
                backendServerErrorMessage,
                response.code().toString(),
                response.code().toString()
            )
        }
    }

    /**
     * A missing localizedMessage key gives "", not the generic message.
     */
    private fun getLocalizedErrorMessage(jsonObject: JSONObject): String {
        val localizedErrorMessage =
            if (jsonObject.has("localizedMessage")) jsonObject.optString("localizedMessage") else ""
        AppLogger.debug("localizedErrorMessage: $localizedErrorMessage")
        return localizedErrorMessage
    }

    /**
     * Keys are checked in priority order code, errorCode, xmlErrorCode. optString turns a numeric
     * value into text, so {"code":401} gives "401", and when none of the keys is present the
     * result is "0".
     */
    private fun getStringErrorCode(jsonObject: JSONObject): String {
        AppLogger.debug("getStringErrorCode() called with: JSONObject = $jsonObject")
        var errorCodeString = "0"
        errorCodeString = if (jsonObject.has("code")) {
            jsonObject.optString("code", errorCodeString)
        } else if (jsonObject.has("errorCode")) {
            jsonObject.optString("errorCode", errorCodeString)
        } else if (jsonObject.has("xmlErrorCode")) {
            jsonObject.optString("xmlErrorCode", errorCodeString)
        } else {
            "0"
        }
        AppLogger.debug("errorCodeString: $errorCodeString")
        return errorCodeString
    }

    /**
     * message takes precedence over errorMessage; with neither key present the result is "".
     */
    private fun getErrorMessage(jsonObject: JSONObject): String {
        val errorMessage: String =
            if (jsonObject.has("message")) {
                jsonObject.optString("message")
            } else if (jsonObject.has("errorMessage")) {
                jsonObject.optString("errorMessage")
            } else {
                ""
            }
        AppLogger.debug("errorMessage: $errorMessage")
        return errorMessage
    }

    /**
     * The string code always comes from getStringErrorCode on the same object, so an absent code
     * gives "0" and therefore 0, not responseCode.
     */
    private fun getIntErrorCode(responseCode: Int, jsonObject: JSONObject): Int {
        AppLogger.debug("getIntErrorCode() called with: responseCode = $responseCode")
        val errorCodeString = getStringErrorCode(jsonObject)
        val errorCode = parseErrorCodeString(responseCode, errorCodeString)
        AppLogger.debug("errorCode: $errorCode")
        return errorCode
    }

    /**
     * The part after the first delimiter is parsed; a hyphen is tried before an underscore. For
     * example "ERR-503" gives 503, "E_45" gives 45, "A-1_2" gives 1 and "500" gives 500. A
     * non-numeric part, as in "X-Y", gives 0 from safeToInt rather than responseCode.
     */
    private fun parseErrorCodeString(responseCode: Int, errorCodeString: String): Int {
        var errorCode = responseCode
        try {
            errorCode = if (errorCodeString.contains(DELIMITER_HYPHEN)) {
                val errorCodeParts =
                    errorCodeString.split(DELIMITER_HYPHEN)
                // split keeps empty pieces, so "-7" splits into "" and "7" and yields 7. A lone
                // delimiter splits into two empty pieces and yields 0.
                if (errorCodeParts.size > 1) safeToInt(errorCodeParts[1]) else safeToInt(
                    errorCodeString
                )
            } else if (errorCodeString.contains(DELIMITER_UNDERSCORE)) {
                val errorCodeParts =
                    errorCodeString.split(DELIMITER_UNDERSCORE)
                if (errorCodeParts.size > 1) safeToInt(errorCodeParts[1]) else safeToInt(
                    errorCodeString
                )
            } else {
                safeToInt(errorCodeString)
            }
        } catch (e1: Exception) {
            AppLogger.logException(e1, "Exception parsing error code: $errorCodeString")
        }
        return errorCode
    }

    /**
     * Safely converts a string to an integer.
     * If conversion fails, it logs the error and returns the default error code 0.
     */
    private fun safeToInt(value: String): Int {
        return try {
            value.toInt()
        } catch (e: NumberFormatException) {
            // Whitespace or decimals also fail toInt, so " 12" and "12.0" both become 0.
            AppLogger.warn("NumberFormatException parsing string to int: $value, returning DEFAULT_ERROR_CODE")
            "0".toInt()
        }
    }

}
