/*
 * Retrofit interface: each method call builds a new Call, which the commands here enqueue with
 * themselves as callback, and the converter turns the response body into the declared model. Paths
 * have no leading slash, so they resolve under the base URL's path. Several reads, such as the MFA
 * options and account preferences loads, are POSTs without a body, while the account lists,
 * navigation and aspects use GET.
 */
package com.banking.core.network

import com.banking.core.models.request.AccountPreferencesRequestBody
import com.banking.core.models.request.FavoriteAccountRequestBody
import com.banking.core.models.request.InitiateOTPRequestBody
import com.banking.core.models.request.LoginRequestBody
import com.banking.core.models.request.TransferMoneyRequestBody
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.AspectsResponseModel
import com.banking.core.models.request.VerifyOTPRequestBody
import com.banking.core.models.response.InitiateOTPResponseModel
import com.banking.core.models.response.NavigationResponseModel
import com.banking.core.models.response.OndotSessionsResponse
import com.banking.core.models.response.SessionTokenModel
import com.banking.core.models.response.LoginResponseModel
import com.banking.core.models.response.TransferResponseModel
import com.banking.core.models.response.MfaContactOptionsResponseModel
import com.banking.core.models.response.VerifyOTPResponseModel
import com.banking.core.models.response.VerifyTokenResponseModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The bank service's calls. The session token travels in a header (see ServiceClient).
 */
interface CoreApi {
    /**
     * Called by LoginCommand with the credentials as the JSON body.
     */
    @POST("login")
    fun login(@Body body: LoginRequestBody): Call<LoginResponseModel>

    /**
     * No body and no argument: what gets checked is the token header the client adds.
     */
    @POST("token/verify")
    fun verifyToken(): Call<VerifyTokenResponseModel>

    /**
     * Returns a model whose contactOptions may be null; GetMfaContactOptionsCommand relays it.
     */
    @POST("mfa/options")
    fun getMfaContactOptions(): Call<MfaContactOptionsResponseModel>

    /**
     * The answer's contactActionId is what verifyOTP's body needs.
     */
    @POST("mfa/otp/initiate")
    fun initiateOTP(@Body body: InitiateOTPRequestBody): Call<InitiateOTPResponseModel>

    /**
     * Needs the contactActionId returned by initiateOTP together with the entered code.
     */
    @POST("mfa/otp/verify")
    fun verifyOTP(@Body body: VerifyOTPRequestBody): Call<VerifyOTPResponseModel>

    /**
     * The three account preferences calls share the accountpreferences prefix, and load and save
     * both return AccountPreferencesResponseModel.
     */
    @POST("accountpreferences/configuration")
    fun getAccountPreferencesConfiguration(): Call<AccountPreferencesConfigurationResponseModel>

    @POST("accountpreferences/accounts")
    fun getAccountPreferences(): Call<AccountPreferencesResponseModel>

    @POST("accountpreferences/save")
    fun saveAccountPreferences(@Body body: AccountPreferencesRequestBody): Call<AccountPreferencesResponseModel>

    /**
     * internalAccounts, externalAccounts and updateFavorite share AccountsResponseModel, so any of
     * the three answers fills the same widget model.
     */
    @GET("accounts/internal")
    fun internalAccounts(): Call<AccountsResponseModel>

    @GET("accounts/external")
    fun externalAccounts(): Call<AccountsResponseModel>

    /**
     * Posts FavoriteAccountRequestBody; the answer is the whole accounts model, not just the
     * changed card.
     */
    @POST("accounts/favorite")
    fun updateFavorite(@Body body: FavoriteAccountRequestBody): Call<AccountsResponseModel>

    @GET("accounts/navigation")
    fun navigation(): Call<NavigationResponseModel>

    /** A test transfer; allowAccountsCall tells the service whether it may look the accounts up. */
    @POST("transfers/test")
    fun transferMoneyTest(
        @Header("allowAccountsCall") allowAccountsCall: String,
        @Body body: TransferMoneyRequestBody
    ): Call<TransferResponseModel>

    /** The session token of the aspects service. */
    @POST("aspects/session")
    fun sessionToken(): Call<SessionTokenModel>

    /** The aspects for the user; the aspects session token, when there is one, goes along. */
    @GET("aspects/list")
    fun aspects(@Header("aspects_session") sessionToken: String?): Call<AspectsResponseModel>

    /** The card controls sessions, exchanged for the bank session. */
    @POST("cardhub/sessions")
    fun cardHubSessions(): Call<OndotSessionsResponse>
}
