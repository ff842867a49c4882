/*
 * Turns failures from the SDK's network and authentication calls into one internal exception type,
 * AuthFlowException, and converts that into the public CallsignException. The companion's static
 * entry points forward to the private ErrorFactory. ErrorFactory sorts thrown exceptions by type,
 * parses HTTP error bodies with Gson into a TransactionResponse, and maps server error code
 * strings to CallsignError values, building each result through ErrorBuilder. Each exception's
 * message is built once, in the constructor, by ErrorFactory.buildMessage from the same fields the
 * builder was given. Some developer messages are not written as literals: decodeBytes or
 * decodeChars build them at run time from tables and from helper methods found by reflection and
 * stored in ReflectionCache.methods, and they write the string into a one-element out array.
 */
package com.lannono.sdk.internal

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignException
import com.lannono.sdk.common.data.network.model.ResponseResultType
import com.lannono.sdk.common.data.network.model.TransactionResult
import com.lannono.sdk.common.domain.error.CallsignErrorDetails
import com.lannono.sdk.initialization.CallsignSdkNotInitializedException
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException
import java.security.cert.CertificateException
import java.util.NoSuchElementException
import java.util.Objects
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException
import retrofit2.HttpException

/**
 * SDK error carrying server error context, with mappers to [CallsignException].
 */
internal class AuthFlowException private constructor(
    val errorCode: CallsignError,
    var serverCode: String?,
    serverRef: String?,
    val serverDetails: Array<String>?,
    cause: Throwable?,
    errorMessage: String?,
    private val developerMessage: String?,
    val transactionMessage: String?,
    val transactionResult: TransactionResult?
) : Exception(
    ErrorFactory.buildMessage(
        errorCode,
        serverCode,
        serverRef,
        serverDetails,
        errorMessage,
        developerMessage
    ),
    cause
) {

    /**
     * ErrorFactory.mapError sets this code for any CancellationException, so this is true only for
     * errors that came through that branch or that were built directly with ACTION_CANCELLED.
     */
    val isUserCancellationError: Boolean
        get() = errorCode == CallsignError.ACTION_CANCELLED

    /**
     * ErrorFactory.mapHttpException sets this code for an AuthenticatorStatusException, so callers
     * can tell that case apart from ordinary failures.
     */
    val isReinitializationRequired: Boolean
        get() = errorCode == CallsignError.SDK_REINITIALIZATION_REQUIRED

    /**
     * Only errorCode, developerMessage and transactionResult reach the public exception. Server
     * code, reference, details, transactionMessage and cause stay on this object. The developer
     * message gets a run-time decoded text appended to it.
     */
    fun toCallsignException(): CallsignException {
        // decodeChars returns nothing, so its string comes back through slot 0 of this array and
        // is then cast to String.
        val decoded = arrayOfNulls<Any>(1)
        // The three arguments are the key, the length and the start offset into encodedChars, in
        // that order, and each is computed from platform calls when the method runs.
        decodeChars(
            (2251 - AudioTrack.getMinVolume().compareTo(0.0f)).toChar(),
            (ViewConfiguration.getLongPressTimeout() shr 16) + 34,
            TextUtils.indexOf("", '0') + 34,
            decoded
        )
        return CallsignException(
            CallsignErrorDetails(
                errorCode = errorCode,
                developerMessage = developerMessage + (decoded[0] as String).intern(),
                transactionResult = transactionResult
            )
        )
    }

    /**
     * Callers set fields inside apply and then call build. errorCode is fixed at construction, and
     * each build call creates a new exception from the field values at that moment.
     */
    class ErrorBuilder(private val errorCode: CallsignError) {
        /**
         * errorMessage is placed right after the code name in the message. developerMessage goes
         * at the end of the message and also into toCallsignException. Fields left null or empty
         * are left out of the message.
         */
        var errorMessage: String? = null
        var serverCode: String? = null
        var serverRef: String? = null
        /**
         * build passes this array reference on as it is, so the exception shares it with whoever
         * set it.
         */
        var serverDetails: Array<String>? = null
        var developerMessage: String? = null
        var transactionMessage: String? = null
        /**
         * cause becomes the Throwable cause through the Exception constructor, so it shows up in
         * stack traces and in getCause.
         */
        var cause: Throwable? = null
        var transactionResult: TransactionResult? = null

        fun build(): AuthFlowException {
            return AuthFlowException(
                errorCode = errorCode,
                serverCode = serverCode,
                serverRef = serverRef,
                serverDetails = serverDetails,
                cause = cause,
                errorMessage = errorMessage,
                developerMessage = developerMessage,
                transactionMessage = transactionMessage,
                transactionResult = transactionResult
            )
        }
    }

    /**
     * Holds all of the mapping and decoding logic. It is private, so other code reaches it only
     * through the companion's wrappers and the constructor's buildMessage call.
     */
    private object ErrorFactory {
        // 0x904f9fe79f853e02 written as a signed long
        private const val XOR_MASK = -0x6FB06018607AC1FEL
        /**
         * decodeMemberName reads from this table when it builds the names of methods it looks up
         * by reflection.
         */
        private val memberNameBytes: ByteArray? = byteArrayOf()
        private val memberNameSeed = 39
        /**
         * decodeBytes reads from this table only when it is not reading encodedBytes.
         */
        private val encodedShorts: ShortArray? = null
        /**
         * decodeSeed is passed to the reflected first-character method. lengthKey and offsetKey
         * are XORed with XOR_MASK to give the length adjustment and the start offset that
         * decodeBytes uses.
         */
        private val decodeSeed = -216410690
        private val lengthKey = -1618657749
        private val offsetKey = 1617271778
        private val encodedBytes: ByteArray? = byteArrayOf()

        /**
         * The message is built in a fixed order: code name, errorMessage, server code, server
         * reference, server details, developer message. For example, SERVER_ERROR with
         * errorMessage "Bad request" and serverCode "ERR_BAD_REQUEST", all else null, gives
         * "SERVER_ERROR: Bad request\n - server error code: ERR_BAD_REQUEST".
         */
        fun buildMessage(
            errorCode: CallsignError,
            serverCode: String?,
            serverRef: String?,
            serverDetails: Array<String>?,
            errorMessage: String?,
            developerMessage: String?
        ): String {
            // Starting from the enum name means the message is never empty, even when every
            // optional field is null.
            val builder = StringBuilder(errorCode.name)
            if (!errorMessage.isNullOrEmpty()) {
                builder.append(": ")
                builder.append(errorMessage)
            }
            if (!serverCode.isNullOrEmpty()) {
                builder.append("\n - server error code: ")
                builder.append(serverCode)
            }
            if (!serverRef.isNullOrEmpty()) {
                builder.append("\n - server error ref: ")
                builder.append(serverRef)
            }
            // contentToString writes the array as a bracketed list, for example [email, phone].
            if (!serverDetails.isNullOrEmpty()) {
                builder.append("\n - server error details: ")
                builder.append(serverDetails.contentToString())
            }
            if (!developerMessage.isNullOrEmpty()) {
                builder.append("\n - developer message: ")
                builder.append(developerMessage)
            }
            return builder.toString()
        }

        /**
         * There is no exception to wrap, so known codes produce a fresh exception with no cause. A
         * null code gives OPERATION_FAILED "Operation failed with an empty server error", and an
         * unknown code X gives OPERATION_FAILED "Unexpected server error: X".
         */
        fun fromErrorCode(serverErrorCode: String?): AuthFlowException {
            return mapServerError(null, serverErrorCode)
        }

        /**
         * The branches are checked in order and the first match wins. The errorCode argument is
         * used only for GeneralSecurityException and for the fallback. An AuthFlowException is
         * returned unchanged rather than wrapped again, so repeated mapping is idempotent.
         */
        fun mapError(errorCode: CallsignError, cause: Throwable): AuthFlowException {
            return when (cause) {
                is CallsignSdkNotInitializedException -> ErrorBuilder(CallsignError.NOT_INITIALIZED)
                    .apply {
                        // Only the message is kept here; the not-initialized exception is not set
                        // as the cause.
                        this.developerMessage = cause.message
                    }
                    .build()
                is GeneralSecurityException -> ErrorBuilder(errorCode)
                    .apply {
                        this.developerMessage = "Core component failed with an error"
                        this.cause = cause
                    }
                    .build()
                is CancellationException -> ErrorBuilder(CallsignError.ACTION_CANCELLED)
                    .apply {
                        this.developerMessage = "Action cancelled by user"
                        this.cause = cause
                    }
                    .build()
                is AuthFlowException -> cause
                else -> ErrorBuilder(errorCode)
                    .apply {
                        this.cause = cause
                    }
                    .build()
            }
        }

        /**
         * A null response, which includes the null Gson gives for an empty body, becomes a bare
         * SERVER_ERROR with no message. Otherwise the response's own details decide the code.
         */
        fun fromResponse(response: TransactionResponse<*>?): AuthFlowException =
            if (response != null) {
                logger.let { className.let { Objects.toString(response) } }
                response.ofAuthFlow()
            } else ErrorBuilder(CallsignError.SERVER_ERROR).build()

        /**
         * Any Throwable is accepted, not only HTTP ones. The order matters: SSLException is a
         * subclass of IOException, so the TLS check must come before the IOException branch or TLS
         * failures would be reported as NETWORK_ERROR. Errors that are already mapped pass through
         * untouched.
         */
        fun mapHttpException(throwable: Throwable): AuthFlowException {
            return when {
                throwable is AuthFlowException -> throwable

                throwable is HttpException -> mapHttpExceptionInner(throwable)

                throwable is CertificateException || throwable is SSLException -> {
                    ErrorBuilder(CallsignError.TLS_ERROR)
                        .apply {
                            this.cause = throwable
                            val decoded = arrayOfNulls<Any>(1)
                            decodeBytes(
                                (Process.myTid() shr 22).toByte(),
                                2054986 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                Gravity.getAbsoluteGravity(0, 0).toShort(),
                                -1822223175 - AndroidCharacter.getMirror('0').code,
                                -41 - SystemClock.elapsedRealtime().compareTo(0L),
                                decoded
                            )
                            // The TLS developer message is a run-time decoded text rather than a
                            // literal.
                            this.developerMessage = (decoded[0] as String).intern()
                        }
                        .build()
                }

                // This branch is checked before IOException, so it would still win if
                // AuthenticatorStatusException were an IOException.
                throwable is AuthenticatorStatusException -> ErrorBuilder(CallsignError.SDK_REINITIALIZATION_REQUIRED)
                    .apply {
                        this.developerMessage = throwable.message
                        this.cause = throwable
                    }
                    .build()

                throwable is IOException -> ErrorBuilder(CallsignError.NETWORK_ERROR)
                    .apply {
                        this.cause = throwable
                    }
                    .build()

                // A missing element while reading a response is reported as INVALID_RESPONSE, not
                // as a server error.
                throwable is NoSuchElementException -> ErrorBuilder(CallsignError.INVALID_RESPONSE)
                    .apply {
                        this.cause = throwable
                    }
                    .build()

                else -> ofCode(CallsignError.SERVER_ERROR, throwable)
            }
        }

        /**
         * The HTTP error body is read as text, parsed into a TransactionResponse and passed to
         * fromResponse, so the server's JSON error details decide the SDK code. Reading or parsing
         * failures fall back to SERVER_ERROR with the HttpException as cause; the parse error
         * itself is dropped. Exceptions of any other type propagate.
         */
        private fun mapHttpExceptionInner(httpException: HttpException): AuthFlowException {
            return try {
                // OkHttp's ResponseBody can be consumed only once, so nothing else can read this
                // body after string() is called.
                val errorBody = httpException.response()?.errorBody()
                if (errorBody != null) {
                    fromResponse(
                        Gson().fromJson(
                            errorBody.string(),
                            TransactionResponse::class.java
                        )
                    )
                } else {
                    ofCode(CallsignError.SERVER_ERROR, httpException)
                }
            } catch (e: IOException) {
                ofCode(CallsignError.SERVER_ERROR, httpException)
            } catch (e: IllegalStateException) {
                ofCode(CallsignError.SERVER_ERROR, httpException)
            } catch (e: JsonSyntaxException) {
                ofCode(CallsignError.SERVER_ERROR, httpException)
            }
        }

        /**
         * This public overload carries a message and no cause. Kotlin picks it over the Throwable
         * overload when the second argument is a String or null.
         */
        fun ofCode(errorCode: CallsignError, errorMessage: String?): AuthFlowException {
            return ErrorBuilder(errorCode)
                .apply {
                    this.errorMessage = errorMessage
                }
                .build()
        }

        private fun ofCode(errorCode: CallsignError, throwable: Throwable): AuthFlowException {
            return ErrorBuilder(errorCode)
                .apply {
                    this.cause = throwable
                }
                .build()
        }

        /**
         * The response field holds the error details. If it is absent, the whole response's
         * toString becomes the message under SERVER_ERROR.
         */
        private fun TransactionResponse<*>.ofAuthFlow(): AuthFlowException {
            val responseDetails = response

            if (responseDetails != null) {
                val serverErrorCode = responseDetails.errorCode

                // DENIED is refined by denied(), FAILED becomes OPERATION_FAILED, and any other
                // result, or none at all, becomes SERVER_ERROR.
                val errorCode = responseDetails.errorResult?.let { errorResult ->
                    when (errorResult) {
                        ResponseResultType.DENIED -> denied(responseDetails)
                        ResponseResultType.FAILED -> CallsignError.OPERATION_FAILED
                        else -> CallsignError.SERVER_ERROR
                    }
                } ?: CallsignError.SERVER_ERROR

                return ofAuthFlow(errorCode, serverErrorCode, responseDetails)
            } else {
                val message = "Response: $this"

                return ErrorBuilder(CallsignError.SERVER_ERROR)
                    .apply {
                        this.errorMessage = message
                    }
                    .build()
            }
        }

        /**
         * Builds an exception carrying all of the server context, then lets mapServerError replace
         * its code for known server codes; the built exception becomes the new one's cause. For
         * unknown codes mapServerError returns this exception as it is, so the code derived from
         * errorResult is kept.
         */
        private fun TransactionResponse<*>.ofAuthFlow(
            errorCode: CallsignError, serverErrorCode: String?,
            responseDetails: ResponseDetails
        ): AuthFlowException {
            val serverDetails = responseDetails.serverDetails
            val serverReference = responseDetails.errorReference

            var resolvedErrorCode = errorCode
            var description: String? = null
            var transactionMessage: String? = null
            var transactionResult: TransactionResult? = null

            // Example: code "ERR_RESOURCE_NOT_FOUND" with details [user] gives the description
            // "[user] not found". mapServerError then copies this exception's whole message, which
            // ends with that description, into the RESOURCE_NOT_FOUND exception's developer
            // message.
            when (serverErrorCode) {
                "ERR_RESOURCE_NOT_FOUND" -> description = serverDetails.contentToString() + " not found"

                "ERR_FIELD_VALIDATION_FAILED" -> description = serverDetails.contentToString() + " invalid"

                // Transaction data is collected only when the server sent no error code and the
                // result is a TransactionResult. In every other case transactionMessage and
                // transactionResult stay null.
                null -> if (result is TransactionResult) {
                    transactionResult = result as TransactionResult
                    transactionMessage = transactionResult.message
                    val rationale = (result as TransactionResult).rationale

                    // A non-empty rationale list may raise the code to AUTHENTICATOR_BLOCKED and
                    // is listed in the description. A null or empty list keeps the incoming code
                    // and uses a fixed text.
                    description = when {
                        !rationale.isNullOrEmpty() -> {
                            resolvedErrorCode = rationale.resolveRationale(errorCode)
                            "Rationale: " + rationale.toTypedArray().contentToString()
                        }

                        else -> "Operation DENIED with no rationale"
                    }
                }

                else -> {}
            }

            // The server code is passed both in the builder and as the key, so mapServerError can
            // choose a replacement code while the wrapped cause keeps the raw code, reference and
            // details.
            return mapServerError(
                ErrorBuilder(
                    errorCode = resolvedErrorCode
                ).apply {
                    this.developerMessage = description
                    this.serverCode = serverErrorCode
                    this.serverDetails = serverDetails
                    this.serverRef = serverReference
                    this.transactionMessage = transactionMessage
                    this.transactionResult = transactionResult
                }.build(),
                serverErrorCode
            )
        }

        /**
         * Returns AUTHENTICATOR_BLOCKED if any rationale's code equals a string decoded at run
         * time. Otherwise the incoming code is returned unchanged. The string is decoded again for
         * each element that find checks, until one matches.
         */
        private fun List<Rationale>.resolveRationale(errorCode: CallsignError): CallsignError {
            if (find {
                    val code = it.code
                    val decoded = arrayOfNulls<Any>(1)
                    decodeBytes(
                        (TextUtils.indexOf("", '0', 0, 0) + 1).toByte(),
                        2055093 + ExpandableListView.getPackedPositionType(0L),
                        View.MeasureSpec.makeMeasureSpec(0, 0).toShort(),
                        -1822223205 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                        MotionEvent.axisFromString("") - 41,
                        decoded
                    )
                    code == (decoded[0] as String).intern()
                } != null) {
                return CallsignError.AUTHENTICATOR_BLOCKED
            }
            return errorCode
        }

        /**
         * Only the exact server code "ERR_PERMISSION_DENIED" gets its own SDK code. Every other
         * DENIED response, including one with no code, becomes OPERATION_DENIED.
         */
        private fun denied(error: ResponseDetails): CallsignError {
            return if (error.errorCode != null && (error.errorCode == "ERR_PERMISSION_DENIED"))
                CallsignError.ERR_PERMISSION_DENIED
            else
                CallsignError.OPERATION_DENIED
        }

        // Maps a server error code to a specific SDK error; unknown codes keep the given exception.
        private fun mapServerError(exception: AuthFlowException?, serverErrorCode: String?): AuthFlowException {
            // With no server code there is nothing to translate, so the given exception is
            // returned as it is. Only when both are null is a generic OPERATION_FAILED built.
            if (serverErrorCode == null) {
                return exception ?: ErrorBuilder(CallsignError.OPERATION_FAILED)
                    .apply {
                        this.errorMessage = "Operation failed with an empty server error"
                    }
                    .build()
            }
            // Each known code builds a new exception and keeps the incoming one, which may be
            // null, as its cause. The outer exception does not copy serverCode or serverRef, so
            // those show up only in the cause's message.
            return when (serverErrorCode) {
                "ERR_NO_RESULT" -> ErrorBuilder(CallsignError.REQUEST_ERROR).apply {
                    this.errorMessage = "No result"
                    this.cause = exception
                }.build()

                "ERR_TRANSACTION_ALREADY_IN_PROGRESS" -> ErrorBuilder(CallsignError.REQUEST_IN_PROGRESS).apply {
                    this.cause = exception
                }.build()

                "ERR_SECURITY_CODE_EXPIRED" -> ErrorBuilder(CallsignError.SECURITY_CODE_EXPIRED).apply {
                    this.cause = exception
                }.build()

                "ERR_BAD_REQUEST" -> ErrorBuilder(CallsignError.OPERATION_FAILED).apply {
                    this.errorMessage = "Bad request"
                    this.cause = exception
                }.build()

                "ERR_TRANSACTION_EXPIRED" -> ErrorBuilder(CallsignError.REQUEST_EXPIRED).apply {
                    this.cause = exception
                }.build()

                "ERR_AUTHENTICATION_FAILED" -> ErrorBuilder(CallsignError.OPERATION_FAILED).apply {
                    this.errorMessage = "Authentication failed"
                    this.cause = exception
                }.build()

                "ERR_LIMIT_DEVICES_PER_USER_REACHED" -> ErrorBuilder(CallsignError.MAX_NUMBER_OF_DEVICES_REACHED).apply {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeBytes(
                        CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toByte(),
                        (Process.myPid() shr 22) + 2054801,
                        AudioTrack.getMinVolume().compareTo(0.0f).toShort(),
                        PointF.length(0.0f, 0.0f).compareTo(0.0f) - 1822223210,
                        TextUtils.lastIndexOf("", '0', 0) - 41,
                        decoded
                    )
                    this.developerMessage = (decoded[0] as String).intern()
                    this.cause = exception
                }.build()

                "ERR_SUBSCRIBER_BLOCKED" -> ErrorBuilder(CallsignError.SUBSCRIBER_BLOCKED).apply {
                    this.cause = exception
                }.build()

                "ERR_FIELD_TYPE_UNKNOWN" -> ErrorBuilder(CallsignError.INVALID_DATA).apply {
                    this.errorMessage = "Field type unknown"
                    this.cause = exception
                }.build()

                "ERR_RESOURCE_NOT_FOUND" -> ErrorBuilder(CallsignError.RESOURCE_NOT_FOUND).apply {
                    // Copies the inner exception's full message, so the "not found" description
                    // that ofAuthFlow built is kept on the outer exception.
                    this.developerMessage = exception?.message
                    this.cause = exception
                }.build()

                "ERR_POLICY_ERROR", "ERR_AUTH_CONFIGURATION_ERROR" -> ErrorBuilder(CallsignError.POLICY_ERROR).apply {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeBytes(
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toByte(),
                        View.MeasureSpec.getSize(0) + 2054688,
                        (ViewConfiguration.getDoubleTapTimeout() shr 16).toShort(),
                        -1822223227 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        -42 - Color.red(0),
                        decoded
                    )
                    this.developerMessage = (decoded[0] as String).intern()
                    this.cause = exception
                }.build()

                "ERR_SECURITY_CODE_BLOCKED" -> ErrorBuilder(CallsignError.AUTHENTICATOR_BLOCKED).apply {
                    this.cause = exception
                }.build()

                "ERR_PATTERN_INVALID" -> ErrorBuilder(CallsignError.PATTERN_INVALID).apply {
                    this.cause = exception
                }.build()

                "ERR_PIN_BLOCKED" -> ErrorBuilder(CallsignError.PIN_BLOCKED).apply {
                    this.cause = exception
                }.build()

                "ERR_LIMIT_MOBILE_DEVICES_PER_USER_REACHED" -> ErrorBuilder(CallsignError.MAX_NUMBER_OF_MOBILE_DEVICES_REACHED).apply {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeBytes(
                        (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toByte(),
                        TextUtils.indexOf("", '0', 0) + 2054859,
                        View.combineMeasuredStates(0, 0).toShort(),
                        -1822223209 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                        AudioTrack.getMaxVolume().compareTo(0.0f) - 43,
                        decoded
                    )
                    this.developerMessage = (decoded[0] as String).intern()
                    this.cause = exception
                }.build()

                "ERR_FIELD_ALREADY_EXISTS" -> ErrorBuilder(CallsignError.INVALID_DATA).apply {
                    this.errorMessage = "Field already exists"
                    // Only this branch copies serverDetails onto the outer exception, so callers
                    // can see which field already exists.
                    this.serverDetails = exception?.serverDetails
                    this.cause = exception
                }.build()

                "ERR_FIELD_VALIDATION_FAILED" -> ErrorBuilder(CallsignError.FIELD_VALIDATION_FAILED).apply {
                    this.errorMessage = "Field validation failed"
                    this.developerMessage = exception?.message
                    this.cause = exception
                }.build()

                "ERR_DEVICE_KEY_NOT_FOUND" -> ErrorBuilder(CallsignError.DEVICE_KEY_NOT_FOUND).apply {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeBytes(
                        TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f).toByte(),
                        2054922 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f),
                        View.resolveSize(0, 0).toShort(),
                        Color.green(0) - 1822223224,
                        -42 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                        decoded
                    )
                    this.developerMessage = (decoded[0] as String).intern()
                    this.cause = exception
                }.build()

                "ERR_POLICY_NOT_FOUND" -> ErrorBuilder(CallsignError.POLICY_NOT_FOUND).apply {
                    this.cause = exception
                }.build()

                "ERR_DEVICE_ALREADY_BOUND", "ERR_DEVICE_NOT_FOUND" -> ErrorBuilder(CallsignError.DEVICE_ERROR).apply {
                    // Setting cause before the decoded message has no effect on the result,
                    // because build reads both fields only after apply finishes.
                    this.cause = exception
                    val decoded = arrayOfNulls<Any>(1)
                    decodeBytes(
                        KeyEvent.normalizeMetaState(0).toByte(),
                        View.MeasureSpec.getMode(0) + 2054770,
                        (MotionEvent.axisFromString("") + 1).toShort(),
                        KeyEvent.keyCodeFromString("") - 1822223224,
                        TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) - 42,
                        decoded
                    )
                    this.developerMessage = (decoded[0] as String).intern()
                }.build()

                "ERR_VALIDATION_FAILED" -> ErrorBuilder(CallsignError.OPERATION_FAILED).apply {
                    this.errorMessage = "Validation failed"
                    this.cause = exception
                }.build()

                "ERR_SECURITY_CODE_INVALID" -> ErrorBuilder(CallsignError.SECURITY_CODE_INVALID).apply {
                    this.cause = exception
                }.build()

                "ERR_PIN_INVALID" -> ErrorBuilder(CallsignError.PIN_INVALID).apply {
                    this.cause = exception
                }.build()

                else -> exception ?: ErrorBuilder(CallsignError.OPERATION_FAILED).apply {
                    this.errorMessage = "Unexpected server error: $serverErrorCode"
                }.build()
            }
        }

        // Decodes an obfuscated string into out[0].
        private fun decodeBytes(mask: Byte, index: Int, shift: Short, seed: Int, lengthIndex: Int, out: Array<Any?>) {
            // Reflective invoke wraps any exception from the target method in an
            // InvocationTargetException. The catch rethrows the underlying cause so callers see
            // the original exception.
            try {
                // state carries position, current, previous and count between this loop and the
                // reflected first-character method.
                val state = ByteDecodeState()
                val builder = StringBuilder()
                val methods = ReflectionCache.methods
                var lengthLookup = methods[-384166036]
                if (lengthLookup == null) {
                    val owner = ReflectionCache.findClass(
                        33 - (ViewConfiguration.getScrollBarSize() shr 8),
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                        View.resolveSizeAndState(0, 0, 0) + 2508
                    ) as Class<*>
                    val first = (memberNameSeed and 0xa).toByte()
                    val second = (first - 2).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeMemberName(first.toInt(), second, second.toShort(), name)
                    lengthLookup = owner.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    methods[-384166036] = lengthLookup
                }
                // The reflected call turns lengthIndex into the string length. The value -1 means
                // the length has to be read from a table instead.
                var length = (lengthLookup as Method).invoke(null, lengthIndex, lengthKey) as Int
                // fromTable is 1 when the length came from a table. It is also added to the start
                // position below.
                val fromTable = if (length == -1) 1 else 0
                if (fromTable != 0) {
                    var bytes = encodedBytes
                    if (bytes != null) {
                        val source = bytes
                        val mapped = ByteArray(source.size)
                        for (position in source.indices) {
                            var mapper = methods[941267104]
                            if (mapper == null) {
                                val owner = ReflectionCache.findClass(
                                    TextUtils.indexOf("", '0', 0) + 34,
                                    TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f).toChar(),
                                    Process.getElapsedCpuTime().compareTo(0L) + 2408
                                ) as Class<*>
                                val first = (memberNameSeed and 0xb).toByte()
                                val second = (first - 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeMemberName(first.toInt(), second, second.toShort(), name)
                                mapper = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                methods[941267104] = mapper
                            }
                            mapped[position] = (mapper as Method).invoke(null, source[position].toInt()) as Byte
                        }
                        bytes = mapped
                    }
                    if (bytes != null) {
                        var indexLookup = methods[-384166036]
                        if (indexLookup == null) {
                            val owner = ReflectionCache.findClass(
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 33,
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                                SystemClock.elapsedRealtimeNanos().compareTo(0L) + 2507
                            ) as Class<*>
                            val first = (memberNameSeed and 0xa).toByte()
                            val second = (first - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMemberName(first.toInt(), second, second.toShort(), name)
                            indexLookup = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            methods[-384166036] = indexLookup
                        }
                        val tableIndex = (indexLookup as Method).invoke(null, index, offsetKey) as Int
                        // Example: if the table byte XOR the mask narrows to 5 and lengthKey XOR
                        // the mask is 2, the length is 7. The final byte narrowing limits lengths
                        // from this table to -128 to 127.
                        length = ((encodedBytes!![tableIndex].toLong() xor XOR_MASK).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                    } else {
                        length = ((encodedShorts!![index + (offsetKey.toLong() xor XOR_MASK).toInt()].toLong()
                            xor XOR_MASK).toInt().toShort() +
                            (lengthKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                    }
                }
                // A length of zero or less skips decoding, and out[0] receives an empty string.
                if (length > 0) {
                    // Characters are read backwards from this position. For example, index 10,
                    // length 7, an offset term of 0 and fromTable 1 give position 16, and the loop
                    // then reads positions 16 down to 11.
                    state.position = index + length - 2 + (offsetKey.toLong() xor XOR_MASK).toInt() + fromTable
                    var firstChar = methods[-1476717272]
                    if (firstChar == null) {
                        val owner = ReflectionCache.findClass(
                            33 - (ViewConfiguration.getTouchSlop() shr 8),
                            View.MeasureSpec.getSize(0).toChar(),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 2409
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        decodeMemberName(first.toInt(), second, second.toShort(), name)
                        firstChar = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        methods[-1476717272] = firstChar
                    }
                    // The reflected method is given the state, seed, decodeSeed and builder.
                    // Whatever it leaves in state.current becomes the first character.
                    val target = (firstChar as Method).invoke(null, state, seed, decodeSeed, builder) as StringBuilder
                    target.append(state.current)
                    state.previous = state.current
                    var maskedBytes = encodedBytes
                    if (maskedBytes != null) {
                        val source = maskedBytes
                        val masked = ByteArray(source.size)
                        for (position in source.indices) {
                            masked[position] = (source[position].toLong() xor XOR_MASK).toInt().toByte()
                        }
                        maskedBytes = masked
                    }
                    // The loop reads bytes when encodedBytes exists and falls back to
                    // encodedShorts otherwise.
                    val useBytes = maskedBytes != null
                    state.count = 1
                    // Each further character is the previous character's code plus ((encoded +
                    // shift), narrowed, XOR mask). For example, previous 'A' (65), encoded + shift
                    // = 3 and mask 0 give 68, 'D'. One wrong table entry therefore shifts every
                    // character after it.
                    while (state.count < length) {
                        if (useBytes) {
                            val encoded = (encodedBytes!![state.position--].toLong() xor XOR_MASK).toInt().toByte()
                            state.current =
                                (state.previous.code + ((encoded + shift).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            val encoded = (encodedShorts!![state.position--].toLong() xor XOR_MASK).toInt().toShort()
                            state.current =
                                (state.previous.code + ((encoded + shift).toShort().toInt() xor mask.toInt())).toChar()
                        }
                        builder.append(state.current)
                        state.previous = state.current
                        state.count++
                    }
                }
                out[0] = builder.toString()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Decodes the name of a reflectively looked-up method into out[0].
        private fun decodeMemberName(start: Int, second: Byte, third: Short, out: Array<Any?>) {
            val count = second * 4
            val data = memberNameBytes
            var value = 121 - start
            var position = third * 4 + 4
            val result = ByteArray(1 - count)
            val last = 0 - count
            var written: Int
            if (data == null) {
                written = 0
                value += last
                position++
            } else {
                written = 0
            }
            while (true) {
                result[written] = value.toByte()
                if (written == last) {
                    // This String constructor sets the high byte of every char to 0, so each byte
                    // maps straight to one Latin-1 character.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                written++
                value += data!![position]
                position++
            }
        }
    }

    companion object {
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private val methodNameSeed = 60
        private val encodedChars = charArrayOf()
        private val charKey = 7081404801698487730L
        private val secondaryCharKey = 835750987734506693L
        /**
         * Captured once, when the companion initializes, from the third frame of the current
         * thread's stack at that moment.
         */
        private val className: String = Thread.currentThread().stackTrace[2].className
        /**
         * The logger is fetched once, at companion initialization, so SdkServices.getInstance() is
         * called the first time anything touches the companion.
         */
        private val logger: SdkLogger = SdkServices.getInstance().logger

        @JvmStatic
        fun mapError(errorCode: CallsignError, cause: Throwable) =
            ErrorFactory.mapError(errorCode, cause)

        @JvmStatic
        fun ofCode(errorCode: CallsignError, errorMessage: String?) =
            ErrorFactory.ofCode(errorCode, errorMessage)

        @JvmStatic
        fun fromResponse(response: TransactionResponse<*>?) = ErrorFactory.fromResponse(response)

        /**
         * Despite its short name, this routes any Throwable through the full type-based
         * classification in mapHttpException, not just HTTP errors.
         */
        @JvmStatic
        fun of(cause: Throwable) = ErrorFactory.mapHttpException(cause)

        @JvmStatic
        fun fromErrorCode(serverErrorCode: String?) = ErrorFactory.fromErrorCode(serverErrorCode)

        // Decodes an obfuscated string into out[0].
        private fun decodeChars(key: Char, length: Int, offset: Int, out: Array<Any?>) {
            try {
                val cursor = DecodeCursor()
                val values = LongArray(length)
                val methods = ReflectionCache.methods
                cursor.index = 0
                while (cursor.index < length) {
                    val index = cursor.index
                    val encoded = encodedChars[offset + index]
                    var toLong = methods[-223453388]
                    if (toLong == null) {
                        val owner = ReflectionCache.findClass(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 33,
                            (24461 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                            ExpandableListView.getPackedPositionType(0L) + 2607
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first, second, (second + 1).toByte().toShort(), name)
                        toLong = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        methods[-223453388] = toLong
                    }
                    // The reflected conversion is given the char's code as an int, and it returns
                    // the long that the mixing step below works on.
                    val charValue = (toLong as Method).invoke(null, encoded.code) as Long
                    var mix = methods[-1073382973]
                    if (mix == null) {
                        val owner = ReflectionCache.findClass(
                            33 - TextUtils.indexOf("", "", 0, 0),
                            (KeyEvent.normalizeMetaState(0) + 19927).toChar(),
                            Gravity.getAbsoluteGravity(0, 0) + 1904
                        ) as Class<*>
                        val first: Byte = 2
                        val second = (first - 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first, second, (second + 1).toByte().toShort(), name)
                        val longType = Long::class.javaPrimitiveType
                        mix = owner.getMethod(
                            name[0] as String,
                            longType,
                            longType,
                            longType,
                            Int::class.javaPrimitiveType
                        )
                        methods[-1073382973] = mix
                    }
                    // Each value depends on the encoded char, its own index, charKey and the key
                    // argument, so the same table produces different text for different keys.
                    values[index] =
                        (mix as Method).invoke(null, charValue, cursor.index.toLong(), charKey, key.code) as Long
                    // Stored under one key shared with the second loop, so the advance method is
                    // resolved at most once across both passes.
                    var advance = methods[1542414271]
                    if (advance == null) {
                        val owner = ReflectionCache.findClass(
                            (ViewConfiguration.getScrollBarSize() shr 8) + 64,
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                            Color.green(0) + 2036
                        ) as Class<*>
                        val first: Byte = 1
                        val second = (-first).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first, second, (second + 1).toByte().toShort(), name)
                        advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methods[1542414271] = advance
                    }
                    (advance as Method).invoke(null, cursor, cursor)
                }
                val chars = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    // Only the low 16 bits of each mixed long survive the narrowing to Char.
                    chars[cursor.index] = values[cursor.index].toInt().toChar()
                    var advance = methods[1542414271]
                    if (advance == null) {
                        val owner = ReflectionCache.findClass(
                            64 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            View.resolveSize(0, 0).toChar(),
                            -16775180 - Color.rgb(0, 0, 0)
                        ) as Class<*>
                        val first: Byte = 1
                        val second = (-first).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first, second, (second + 1).toByte().toShort(), name)
                        advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methods[1542414271] = advance
                    }
                    (advance as Method).invoke(null, cursor, cursor)
                }
                out[0] = String(chars)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Decodes the name of a reflectively looked-up method into out[0].
        private fun decodeMethodName(first: Byte, second: Byte, third: Short, out: Array<Any?>) {
            val count = third * 4
            var value = 116 - first * 2
            var position = second + 4
            val data = methodNameBytes
            val result = ByteArray(1 - count)
            val last = 0 - count
            var written = -1
            if (data == null) {
                value = last + -position
                written = -1
            }
            while (true) {
                written++
                result[written] = value.toByte()
                position++
                if (written == last) {
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                value += -data!![position]
            }
        }
    }

}
