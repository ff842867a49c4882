package com.banking.core.network

import com.banking.core.models.request.LoginRequestBody
import com.banking.core.models.response.LoginResponseModel
import com.banking.core.models.response.VerifyTokenResponseModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The bank service's calls. The session token travels in a header (see ServiceClient).
 */
interface CoreApi {
    @POST("login")
    fun login(@Body body: LoginRequestBody): Call<LoginResponseModel>

    @POST("token/verify")
    fun verifyToken(): Call<VerifyTokenResponseModel>
}
