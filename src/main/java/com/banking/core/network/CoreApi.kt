package com.banking.core.network

import com.banking.core.models.request.FavoriteAccountRequestBody
import com.banking.core.models.request.LoginRequestBody
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.NavigationResponseModel
import com.banking.core.models.response.LoginResponseModel
import com.banking.core.models.response.VerifyTokenResponseModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The bank service's calls. The session token travels in a header (see ServiceClient).
 */
interface CoreApi {
    @POST("login")
    fun login(@Body body: LoginRequestBody): Call<LoginResponseModel>

    @POST("token/verify")
    fun verifyToken(): Call<VerifyTokenResponseModel>

    @GET("accounts/internal")
    fun internalAccounts(): Call<AccountsResponseModel>

    @GET("accounts/external")
    fun externalAccounts(): Call<AccountsResponseModel>

    @POST("accounts/favorite")
    fun updateFavorite(@Body body: FavoriteAccountRequestBody): Call<AccountsResponseModel>

    @GET("accounts/navigation")
    fun navigation(): Call<NavigationResponseModel>
}
