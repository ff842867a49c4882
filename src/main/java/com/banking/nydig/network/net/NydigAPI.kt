/*
 * Declares the crypto trading service's endpoints for Retrofit. Each method only builds a Call,
 * and no request goes out until the caller executes or enqueues it. Path placeholders are filled
 * from the matching @Path argument, and @Query arguments are appended to the URL. The trade calls
 * both post under crypto/quotes: initiateTrade creates a quote, and confirmTrade posts to that
 * quote's confirm path. The passcode calls likewise pair a send with a verify under
 * crypto/passcodes.
 */
package com.banking.nydig.network.net

import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.models.request.ConfirmCryptoTradeRequestBody
import com.banking.nydig.network.models.request.InitiateCryptoTradeRequestBody
import com.banking.nydig.network.models.request.VerifyPasscodeRequestBody
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.CryptoTransactionsResponseModel
import com.banking.nydig.network.models.response.NydigResponseModel
import com.banking.nydig.network.models.response.PasscodeResponseModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import com.banking.nydig.network.models.response.trading.CryptoHistoricalDataResponseModel
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The crypto trading service's calls, on the bank service's address under "crypto/". */
interface NydigAPI {
    /**
     * None of the paths start with a slash, so each one resolves relative to the base URL's path
     * rather than replacing it.
     */
    @GET("crypto/configs/features")
    fun getFeatureConfiguration(): Call<NydigResponseModel>

    @GET("crypto/configs/registration-widget")
    fun getRegistrationWidgetConfiguration(): Call<NydigResponseModel>

    @GET("crypto/configs/trade-widget")
    fun getTradeWidgetConfiguration(): Call<TradingWidgetModel>

    @GET("crypto/users/eligibility")
    fun getUserEligibility(): Call<NydigResponseModel>

    /**
     * accountId is URL-encoded into its path segment, so a caller passes the raw id.
     */
    @GET("crypto/accounts/{accountId}/trade-configs")
    fun getUserTradeConfigs(@Path("accountId") accountId: String): Call<UserTradeConfigsModel>

    @GET("crypto/accounts/{accountId}")
    fun getCryptoUserAccounts(@Path("accountId") accountId: String): Call<CryptoUserAccountResponseModel>

    /**
     * accountHolder goes out as ?accountHolder=value alongside the account in the path.
     */
    @GET("crypto/accounts/{accountId}/transactions")
    fun getCryptoTransactions(
        @Path("accountId") accountId: String,
        @Query("accountHolder") accountHolder: String
    ): Call<CryptoTransactionsResponseModel>

    @GET("crypto/transactions/{transactionId}")
    fun getCryptoTransaction(@Path("transactionId") transactionId: String): Call<CryptoTransactionDetailModel>

    /**
     * The body is serialised to JSON by the converter NydigServiceFactory installs.
     */
    @POST("crypto/quotes")
    fun initiateTrade(@Body body: InitiateCryptoTradeRequestBody): Call<CryptoTransactionPendingModel>

    /**
     * quoteId selects which quote in the crypto/quotes collection the confirmation body applies
     * to.
     */
    @POST("crypto/quotes/{quoteId}/confirm")
    fun confirmTrade(
        @Path("quoteId") quoteId: String,
        @Body body: ConfirmCryptoTradeRequestBody
    ): Call<CryptoTransactionDetailModel>

    @POST("crypto/passcodes")
    fun sendPasscode(): Call<PasscodeResponseModel>

    @POST("crypto/passcodes/verify")
    fun verifyPasscode(@Body body: VerifyPasscodeRequestBody): Call<PasscodeResponseModel>

    /**
     * lookback is sent verbatim as the query value.
     */
    @GET("crypto/prices")
    fun getHistoricalData(@Query("lookback") lookback: String): Call<CryptoHistoricalDataResponseModel>
}
