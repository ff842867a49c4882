/*
 * Each inject method sets the controller's router to a new ConfigSource and then connects the
 * controller to its state source. The sell screen gets a fresh interactor and state manager, and
 * the confirm screen gets a view model scoped to itself.
 */
package injection

import androidx.lifecycle.ViewModelProvider
import app.cryptotransaction.CryptoTransactionViewModel
import com.banking.nydig.flow.sell.controller.CryptoSellController
import com.banking.nydig.flow.tradeconfirm.controller.DraviDexConfirmController
import interactor.SellInteractor
import routing.ConfigSource
import state.SellStateManager

/** Wires the sell and confirm screens (no Hilt processor runs). */
object DependencyInjector {
    fun inject(controller: CryptoSellController) {
        controller.routerInterface = ConfigSource()
        val interactor = SellInteractor(controller.applicationContext)
        // The state manager is made and set before the controller gets the interactor, so its
        // lateinit field is filled by then.
        interactor.stateManager = SellStateManager(interactor)
        controller.interactor = interactor
        controller.bindStateManager(interactor.stateManager)
    }

    fun inject(controller: DraviDexConfirmController) {
        controller.router = ConfigSource()
        controller.observeState(ViewModelProvider(controller)[CryptoTransactionViewModel::class.java])
    }
}
