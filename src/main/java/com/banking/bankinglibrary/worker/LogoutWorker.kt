package com.banking.bankinglibrary.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.support.ApiErrorConverter
import com.banking.core.network.ServiceClient
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * Tells the bank service that the session ended, so it is closed there too. The token is the one
 * the service last sent back; a failed call is retried by WorkManager.
 */
class LogoutWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val token = ApiErrorConverter.authorizationToken
        if (token.isEmpty()) return Result.success()
        val request = Request.Builder()
            .url(ServiceClient.baseUrl(applicationContext) + "logout")
            .header("authorization_token", token)
            .post(ByteArray(0).toRequestBody())
            .build()
        return try {
            OkHttpClient().newCall(request).execute().use { response ->
                // 401: the service had already ended the session.
                if (response.isSuccessful || response.code == 401) Result.success() else Result.retry()
            }
        } catch (e: IOException) {
            Result.retry()
        }
    }
}
