package routing

import android.app.Activity
import android.content.Intent
import com.banking.nydig.flow.tradeconfirm.controller.DraviDexConfirmController
import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.InitialTransactionRequested
import otp.OtpDialog

/** Where the crypto trade flow goes next: passcode check, confirm screen, receipt. */
class ConfigSource {

    /** A buy is confirmed only after the user passes a one-time passcode check. */
    fun requestTransaction(activity: Activity, model: InitialTransactionRequested) {
        OtpDialog.create(model).show((activity as androidx.fragment.app.FragmentActivity).supportFragmentManager, OtpDialog.TAG)
    }

    /** A sell goes straight to the confirm screen. */
    fun submit(activity: Activity, model: InitialTransactionRequested) {
        confirm(activity, model)
    }

    fun confirm(activity: Activity, model: InitialTransactionRequested) {
        activity.startActivity(Intent(activity, DraviDexConfirmController::class.java)
            .putExtra("TRANSACTION_REQUESTED", model.forConfirmation()))
    }

    fun showDetail(activity: Activity, detail: CryptoTransactionDetailModel) {
        activity.startActivity(Intent(activity, CryptoTransactionDetailController::class.java)
            .putExtra("TRANSACTION_ID", detail.id)
            .putExtra("TRANSACTION_IS_VOID", detail.status == "VOID"))
    }
}
