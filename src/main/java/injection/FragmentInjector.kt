package injection

import dravidex.DraviDexFragment
import statemanagers.CryptoBalanceStateManager

/** Wires the balance widget's fragment (no Hilt processor runs). */
object FragmentInjector {
    fun inject(fragment: DraviDexFragment) {
        fragment.setStateManager(CryptoBalanceStateManager())
    }
}
