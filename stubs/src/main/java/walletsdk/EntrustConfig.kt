// Stands in for the device-wallet card SDK's configuration (not served by any registry): demo mode,
// the mock wallet and the sandbox service.
package walletsdk

object EntrustConfig {
    private var demoMode = false
    private var mockWallet = false
    private var sandbox = false

    @JvmStatic
    val isInDemoMode: Boolean get() = demoMode

    @JvmStatic
    val isMockWalletEnabled: Boolean get() = mockWallet

    @JvmStatic
    val isInSandboxEnvironment: Boolean get() = sandbox

    @JvmStatic
    fun setInDemoMode(on: Boolean) {
        demoMode = on
    }

    @JvmStatic
    fun setMockWalletEnabled(on: Boolean) {
        mockWallet = on
    }

    @JvmStatic
    fun setInSandboxEnvironment(on: Boolean) {
        sandbox = on
    }
}
