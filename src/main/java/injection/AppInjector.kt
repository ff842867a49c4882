package injection

import com.banking.nydig.flow.buy.controller.CryptoBuyController
import interactor.CryptoBuyInteractor
import routing.ConfigSource
import statemanager.CryptoTransactionListener

/** Wires the buy screen (no Hilt processor runs): its router, interactor and state manager. */
object AppInjector {
    fun inject(controller: CryptoBuyController) {
        controller.routerInterface = ConfigSource()
        val interactor = CryptoBuyInteractor(controller.applicationContext)
        interactor.stateManager = CryptoTransactionListener(interactor)
        controller.observe(interactor.stateManager)
    }
}
