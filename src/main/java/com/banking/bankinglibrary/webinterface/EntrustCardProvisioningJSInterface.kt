/*
 * Connects a WebView page's JavaScript to a device wallet SDK so the page can list the device
 * wallets, ask which wallets already hold a card, and add a card to one. JS calls arrive on the
 * @JavascriptInterface methods, work runs in the fragment's lifecycle scope on the IO dispatcher,
 * and SDK callbacks are turned into suspending results with suspendCoroutine. Results and errors
 * go back by evaluating a named JS function with a JSON string argument on the WebView's thread.
 * initialize must run first, because it creates walletManager and fills deviceWallets, which
 * containsCard and pushCard read.
 */
package com.banking.bankinglibrary.webinterface

import android.content.Intent
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.devicewallet.DeviceWalletHelper
import app.devicewallet.DeviceWalletRepository
import app.devicewallet.OpaqueDataProvider
import logging.Logger
import com.entrust.digitalcard.shared.devicewallet.DeviceWalletStatus
import com.squareup.moshi.Moshi
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import mockwallet.MockWalletActivityLauncher
import walletsdk.EntrustConfig
import walletsdk.EntrustError
import walletsdk.ResultCallback
import ui.HostFragment

class EntrustCardProvisioningJSInterface constructor(
    private val fragment: HostFragment,
    private val webView: WebView
) :JsBridge {

    /**
     * lateinit, so any read before initialize has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var walletManager : DeviceWalletRepository
    /**
     * Replaced once initialize's fetch finishes on an IO thread. Until then it is empty, so
     * containsCard posts an empty list and pushCard reports that no wallet matches.
     */
    private var deviceWallets: List<DeviceWalletHelper> = emptyList()

    /**
     * Called by the UI layer to set up the wallet manager and report the device wallets back to JS.
     */
    @JavascriptInterface
    override fun initialize() {

        Logger.instance.debug("CARDS UI/JS layer is Initializing, hash = %d", hashCode())

        // Prod switches off the mock wallet, demo mode and sandbox in EntrustConfig before the
        // repository is created.
        setEnvironment(DeviceWalletEnvironment.Prod)
        walletManager = fragment.run {
                DeviceWalletRepository.create(requireActivity())
        }

        fragment.lifecycleScope.launch(Dispatchers.IO) {
            deviceWallets = fetchDeviceWallets() ?: emptyList()

            // Only each wallet's lastDigits is sent. For example, wallets with lastDigits "A" and
            // "B" give ["A","B"], and these are the strings pushCard later matches walletName
            // against.
            val walletJson = moshi.adapter(List::class.java)
                .toJson(deviceWallets.map {it.lastDigits})
            Logger.instance.info("Wallet JSON: $walletJson")
            postToJs("initializationComplete", walletJson)
        }
    }

    /**
     * evaluateJavascript is posted to the WebView's own thread because callers here run on IO
     * threads. The optional callback gets the script's result.
     */
    private fun postToJs(functionName: String, jsonParam: String, callback: ValueCallback<String>? = null) {
        // Escape the JSON so it stays inside the single-quoted JS string literal
        val escapedParam = jsonParam.replace("\\", "\\\\").replace("'", "\\'")
        // Backslashes are doubled before quotes are escaped so the backslash added in front of a
        // quote is not doubled again. For example, ["it's"] becomes error('["it\'s"]');
        webView.post {
            webView.evaluateJavascript("$functionName('$escapedParam');", callback)
        }
    }

    /**
     * Loads the list of device wallets from the SDK.
     */
    private suspend fun fetchDeviceWallets() =
        suspendCoroutine<List<DeviceWalletHelper>?> { continuation ->
            Logger.instance.info("===== Native layer checking SDK to get the list of wallets on the device and getWallet() is called.")
            // The coroutine stays suspended until WalletListCallback resumes it. A null result is
            // turned into an empty list by the caller.
            walletManager.loadWalletCards(WalletListCallback(
                    continuation,
                    this,
            ))
        }

    /**
     * Logs the result of an Entrust activity.
     */
    fun onEntrustActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only logs the result; no state changes and nothing is sent to JS.
        Logger.instance.info("MOBILE Native layer onEntrustActivityResult requestCode: $requestCode, resultCode: $resultCode .")
    }



    /**
     * Called by the UI layer to check which device wallets already contain the card.
     */
    @JavascriptInterface
    override fun containsCard(cardDigits: String) {
        Logger.instance.info("CARDS UI/JS layer checking containsCard() for Card: $cardDigits")

        // TextUtils.isEmpty is true for both null and "". The error is then sent under code 3005
        // with "NA" in place of card digits.
        if (TextUtils.isEmpty(cardDigits)) {
            sendErrorWithCode("NA", 3005, "CARDS UI/JS layer calling containsCard() with cardDigits as null or empty.")
            return
        }

        fragment.lifecycleScope.launch(Dispatchers.IO) {
            // Returns one entry per device wallet, in the order of deviceWallets.
            val determinedCards = determineCardMembership(cardDigits)
            Logger.instance.info("For the card digits $cardDigits Determine CardMembership $determinedCards.")
            val json = moshi.adapter(List::class.java).toJson(determinedCards)
            postToJs("containsCardComplete", json)
        }
    }

    /**
     * A wallet counts as already holding the card when the SDK says the card cannot be pushed
     * there. For example, if wallet "B" answers false, the result is CardMembership("B", true).
     * Wallets are queried one after another, not in parallel.
     */
    private suspend fun determineCardMembership(cardDigits : String) : List<CardMembership> {
        return deviceWallets.map { deviceWallet ->
            CardMembership(deviceWallet.lastDigits,
                    !(canPushCard(cardDigits, deviceWallet)))
        }
    }

    /**
     * Suspends until the SDK answers through CanPushCardCallback with a Boolean.
     */
    private suspend fun canPushCard(lastDigits: String, deviceWallet: DeviceWalletHelper): Boolean {
        return suspendCoroutine { continuation ->
            deviceWallet.checkCardDigits(lastDigits,
                CanPushCardCallback(
                    lastDigits,
                    continuation,
                    this,
                ))
        }
    }

    /**
     * Called by the UI layer to add the card to the given device wallet.
     */
    @JavascriptInterface
    override fun pushCard(cardDigits: String, walletName: String?) {

        Logger.instance.info("CARDS UI/JS layer calling pushCard() to add card $cardDigits using $walletName")

        if (TextUtils.isEmpty(cardDigits)) {
            sendErrorWithCode("NA", 3006, "CARDS UI/JS layer calling pushCard() with cardDigits as null or empty.")
            return
        }

        // A null or empty walletName is rejected with code 3007 before any wallet lookup.
        if (TextUtils.isEmpty(walletName)) {
            sendErrorWithCode(cardDigits, 3007, "CARDS UI/JS layer calling pushCard() with walletName as null or empty.")
            return
        }

        // The wallet is picked by comparing walletName with the lastDigits values sent to JS in
        // initialize(). When none matches, an error is sent and nothing else is done.
        val deviceWallet = deviceWallets.firstOrNull { it.lastDigits == walletName }
            ?: return sendErrorWithCode(cardDigits, 3007, "CARDS UI/JS layer calling pushCard() with walletName $walletName not matching any device wallet.")
        // Only an Active wallet goes on to provisioning. NotSupported, NotConfigured and every
        // other status send an error built from the wallet itself, with no numeric code.
        when(deviceWallet.status) {
            DeviceWalletStatus.NotSupported, DeviceWalletStatus.NotConfigured ->
                sendErrorWithoutCode(cardDigits, deviceWallet)
            DeviceWalletStatus.Active -> {
                val pushOpaqueDataProvider = PushOpaqueDataProvider()
                val pushCardCallback = PushCardCallback(
                )
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    // The push check runs again on the IO thread just before provisioning. A false
                    // answer sends code 3001 and ends this coroutine without calling the SDK.
                    if (!canPushCard(cardDigits, deviceWallet)) {
                        val message = "MOBILE Native layer receives rejection to add card $cardDigits in wallet ${deviceWallet.lastDigits} by deviceWallet.canPushCard()."
                        Logger.instance.error(message)
                        sendErrorWithCode(cardDigits, 3001, message)
                        this.cancel()
                        return@launch
                    }
                    try {
                        Logger.instance.info("MOBILE Native layer pushing card to SDK to get it added in the wallet.")
                        // walletName has already been checked as non-empty, so the "" fallback is
                        // not reached. During provisioning the SDK can ask pushOpaqueDataProvider
                        // for the card's opaque data.
                        deviceWallet.provisionDigitalCard(
                            fragment.requireActivity(),
                            walletName ?: "",
                            cardDigits,
                            pushOpaqueDataProvider,
                            pushCardCallback
                        )
                        resetPushState(null)
                    } catch (e: Exception) {
                        Logger.instance.info("MOBILE Native layer gets exception while pushing card to SDK to get it added in the wallet.")
                        // Any exception from provisioning is reported as code 3002 with the
                        // exception's message, which may be null.
                        sendErrorWithCode(cardDigits, 3002, e.message)
                    }
                }
            }
            else -> sendErrorWithoutCode(cardDigits, deviceWallet)
        }
    }



    /**
     * Called by the UI layer to open the mock wallet when the SDK is in demo mode.
     */
    @JavascriptInterface
    override fun viewMockWallet() {
        // initialize sets demo mode off, so after initialize this does nothing unless demo mode is
        // set again.
        if (EntrustConfig.isInDemoMode) {
            fragment.requireContext().let {
                val intent = MockWalletActivityLauncher.createIntent(it)
                fragment.startActivity(intent)
            }
        }
    }

    /**
     * Bridges the SDK's list result into the suspended fetchDeviceWallets. onResult must be called
     * only once, because resuming a continuation twice throws IllegalStateException.
     */
    class WalletListCallback(
        private val continuation: Continuation<List<DeviceWalletHelper>?>,
        private val jsInterface: EntrustCardProvisioningJSInterface
    ) : ResultCallback<List<DeviceWalletHelper>> {
        override fun onResult(wallets: List<DeviceWalletHelper>) {
            Logger.instance.info("===== Native layer entrustResInit success and getWallet() returns success.")

            continuation.resume(wallets)
        }
    }

    /**
     * Hands the SDK's Boolean answer to the suspended canPushCard. The same rule holds: one resume
     * per continuation.
     */
    class  CanPushCardCallback(
        private val lastDigits : String,
        private val continuation: Continuation<Boolean>,
        private val jsInterface: EntrustCardProvisioningJSInterface
    ) : ResultCallback<Boolean> {
        override fun onResult(canPush: Boolean) {
            continuation.resume(canPush)
        }
    }

    private fun resetPushState(error: EntrustError?) {}
    /**
     * Log the device wallet error and send it to JS without a separate error code
     */
    private fun sendErrorWithoutCode(lastDigits : String, deviceWallet : DeviceWalletHelper) {
        // The payload is built from the wallet object rather than from a code and message, and is
        // posted to the JS error function.
        val errorParams = ErrorParams(lastDigits, deviceWallet)
        val jsonError =  moshi.adapter(ErrorParams::class.java).toJson(errorParams)
        Logger.instance.info("Device Wallet Error sent to JS without separate code with message: $jsonError")

        val json = moshi.adapter(ErrorParams::class.java).toJson(errorParams)
        postToJs("error", json)
    }

    /**
     * Log error and send it to JS with a optional code and optional display message
     */
    private fun sendErrorWithCode(lastDigits : String,
                                  errorCode: Int?,
                                  errorMessage: String?) {
        // errorCode and errorMessage may both be null and are serialized as given.
        val errorParams = ErrorParams(lastDigits, errorCode, errorMessage)
        Logger.instance.info("Error sent to JS WITH Code $errorCode with message: $errorMessage")
        val json = moshi.adapter(ErrorParams::class.java).toJson(errorParams)
        postToJs("error", json)
    }

    /**
     * The provisioning result is ignored, so JS is not told from here when a push completes.
     */
    class PushCardCallback() : ResultCallback<Unit> {
        override fun onResult(result: Unit) {
            // NOOP
        }
    }

    /**
     * When the SDK needs opaque card data, this asks the fragment to prompt for it. JS sends the
     * data back through returnCardOpaqueData.
     */
    class PushOpaqueDataProvider() : OpaqueDataProvider() {
        override fun fetchOpaqueData() {
            Logger.instance.info("MOBILE Native layer is prompting the fragment to get the opaque data.")
            JSInterface.promptFragmentCardOpaqueData()
        }

        override fun updateRatingViewAppearance() {
            TODO("Not yet implemented")
        }

        /**
         * Capacity updates are dropped.
         */
        override fun updateCapacity(capacity: Int) {
            // ignore
        }
    }

    /**
     * Receives the opaque card data from the UI layer.
     */
    @JavascriptInterface
    override fun returnCardOpaqueData(cardOpaqueData: String?) {
        Logger.instance.info("CARDS UI/JS layer calling returnCardOpaqueData, data length: ${cardOpaqueData?.length}")

        // Any non-null value, including "", is posted. postValue hands the value to the main
        // thread, which matters because JS calls arrive off the main thread.
        if (cardOpaqueData != null) {
            opaqueDataLiveData.postValue(cardOpaqueData)
        }

        // Null or empty data detaches the observers and sends code 3004 with empty card digits,
        // since no card is known here.
        if (TextUtils.isEmpty(cardOpaqueData)) {
            Logger.instance.info("CARDS UI/JS layer returning data as $cardOpaqueData value")

            removeCardLiveDataObserver()

            val message = "MOBILE Native layer receives card data as $cardOpaqueData from Cards/UI layer."
            sendErrorWithCode("", 3004, message)
        }
    }

    /**
     * remove CardLiveData Observers
     */
    private fun removeCardLiveDataObserver() {
        // Runs on Main because LiveData's removeObservers and value setter must be called on the
        // main thread. Resetting to "" keeps a later observer from receiving stale data.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            Logger.instance.debug("remove CardLiveData Observers")

            opaqueDataLiveData.removeObservers(fragment.viewLifecycleOwner)
            opaqueDataLiveData.value = ""
        }
    }

    /**
     * Only Prod writes to EntrustConfig. Demo and Sandbox leave the existing settings untouched.
     */
    private fun setEnvironment(environment: DeviceWalletEnvironment) {
        when (environment) {
            DeviceWalletEnvironment.Demo -> {
                // Nothing to configure
            }
            DeviceWalletEnvironment.Sandbox -> {
                // Nothing to configure
            }
            DeviceWalletEnvironment.Prod -> {
                Logger.instance.info("===== Native layer setting Entrust Prod Environment")
                EntrustConfig.setMockWalletEnabled(false)
                EntrustConfig.setInDemoMode(false)
                EntrustConfig.setInSandboxEnvironment(false)
            }
        }
    }

    /**
     * Holds state shared by every instance: one Moshi and one opaque-data LiveData per process,
     * not per bridge.
     */
    companion object {
        private lateinit var opaqueDataLiveData: MutableLiveData<String> /** Whenever JS returns opaque string object this variable is avaialbe. */
        val moshi: Moshi = Moshi.Builder()
            .build()

        /**
         * Runs once when the companion is first loaded, so opaqueDataLiveData is assigned before
         * any instance can use it.
         */
        init {
            opaqueDataLiveData = MutableLiveData<String>()
        }
    }
}
