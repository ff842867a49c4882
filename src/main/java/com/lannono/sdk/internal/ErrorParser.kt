/*
 * Turns failures of backend calls into errors the SDK reports. mapError passes only HttpExceptions
 * on to parseHttpError, which reads the HTTP error body as JSON into an ErrorResponse and builds
 * an SdkException from it. Missing or unreadable bodies become SERVER_ERROR exceptions that keep
 * the original HttpException. A validation failure on the SigningHash field becomes an
 * INITIALIZATION_ERROR.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import retrofit2.HttpException

/**
 * Maps errors of backend calls to [SdkException]s, reading the error body of HTTP errors.
 */
class ErrorParser {

    companion object {

        @JvmStatic
        fun mapError(e: Throwable): Throwable = when (e) {
            is HttpException -> parseHttpError(e)
            else -> e
        }


        /**
         * Handles three cases in turn. With no response or no error body, the result is
         * SERVER_ERROR with description "Empty error body". With a body that cannot be read or
         * parsed, it is SERVER_ERROR described by the caught exception. Otherwise the parsed
         * response decides the result.
         */
        fun parseHttpError(exception: HttpException): SdkException {
            val response = exception.response()
            if (response != null) {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    val errorResponse: ErrorResponse
                    try {
                        // Gson returns null for an empty body, so that case is turned into a
                        // JsonParseException and handled by the parse-failure branch below.
                        errorResponse = Gson().fromJson(errorBody.string(), ErrorResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                    } catch (e: IOException) {
                        val description = e.toString()
                        return SdkException.ErrorBuilder(CallsignError.SERVER_ERROR)
                            .also { builder -> builder.httpException = exception }
                            .also { builder -> builder.description = description }
                            .build()
                    } catch (e: JsonParseException) {
                        val description = e.toString()
                        return SdkException.ErrorBuilder(CallsignError.SERVER_ERROR)
                            .also { builder -> builder.httpException = exception }
                            .also { builder -> builder.description = description }
                            .build()
                    }
                    val error = errorResponse.error
                    // Only ERR_VALIDATION_FAILED with a non-null fields list is inspected; any
                    // other code, and a null error, go straight to fromErrorResponse.
                    if (error != null && error.code == "ERR_VALIDATION_FAILED") {
                        val fields = error.fields
                        if (fields != null) {
                            for (field in fields) {
                                // A failed signing hash check means the app is not registered.
                                if (field == "SigningHash") {
                                    return SdkException.ErrorBuilder(CallsignError.INITIALIZATION_ERROR)
                                        .also { builder -> builder.description = "Application not registered" }
                                        .also { builder -> builder.errorCode = "ERR_VALIDATION_FAILED" }
                                        .build()
                                }
                            }
                        }
                    }
                    return SdkException.fromErrorResponse(errorResponse)
                }
            }
            return SdkException.ErrorBuilder(CallsignError.SERVER_ERROR)
                .also { builder -> builder.httpException = exception }
                .also { builder -> builder.description = "Empty error body" }
                .build()
        }
    }
}
