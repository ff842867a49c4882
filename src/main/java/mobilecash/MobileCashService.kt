/*
 * Retrofit implements these suspend calls. Each one returns its decoded body or throws when the
 * response fails. The user-scoped paths put the institution user id in the URL. Accounts are
 * enrolled by posting new accounts, eligibility is asked for by posting potential accounts, and
 * orders are created and listed.
 */
package mobilecash

import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashOrder
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashOrderStatus
import com.banking.bankinglibrary.model.datacontainer.mobilecash.NewMobileCashAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.NewMobileCashOrder
import com.banking.bankinglibrary.model.datacontainer.mobilecash.PotentialMobileCashAccount
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The mobile cash (cardless ATM) service, at R.string.mobile_cash_base_url.
 */
interface MobileCashService {
    @POST("users/{institutionUserId}/accounts")
    suspend fun createAccounts(
        @Path("institutionUserId") institutionUserId: String,
        @Body accounts: List<NewMobileCashAccount>
    ): List<MobileCashAccount>

    /**
     * Unlike the other calls, an order is posted without a user id in its path.
     */
    @POST("orders")
    suspend fun createOrder(@Body order: NewMobileCashOrder): MobileCashOrder

    /**
     * This is a POST and not a GET because the candidate accounts travel in the request body.
     */
    @POST("users/{institutionUserId}/eligible-accounts")
    suspend fun getEligibleAccounts(
        @Path("institutionUserId") institutionUserId: String,
        @Body accounts: List<PotentialMobileCashAccount>
    ): List<MobileCashEligibleAccount>

    @GET("users/{institutionUserId}/accounts")
    suspend fun getEnrolledAccounts(@Path("institutionUserId") institutionUserId: String): List<MobileCashAccount>

    /**
     * The status enum is sent as the status query parameter in its converted string form.
     */
    @GET("users/{institutionUserId}/orders")
    suspend fun getOrders(
        @Path("institutionUserId") institutionUserId: String,
        @Query("status") status: MobileCashOrderStatus
    ): List<MobileCashOrder>
}
