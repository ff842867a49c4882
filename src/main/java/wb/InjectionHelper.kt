package wb

import ac.TransactionDetailStateManager
import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController
import m9.ConfigSource

/** Wires the receipt screen (no Hilt processor runs): its router and state manager. */
object InjectionHelper {
    fun inject(controller: CryptoTransactionDetailController) {
        controller.router = ConfigSource()
        controller.observeStateManager(TransactionDetailStateManager(controller.applicationContext))
    }
}
