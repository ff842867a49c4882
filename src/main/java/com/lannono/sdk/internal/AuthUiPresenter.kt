/*
 * Drives the authentication UI from outside any single screen. It starts authentication sessions
 * and holds the fragment-showing presenter that a screen attaches through onStart, then routes
 * fragments and finish requests to that presenter. When no presenter can show fragments, the
 * fragment is parked in pendingFragment and a screen is launched to pick it up. A finish that
 * arrives with no presenter is recorded and applied on the next onStart. Bus errors are observed
 * from onStart until finish, and start/stop calls are counted to judge whether the app is in the
 * foreground.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.ExternalAuthFragment
import com.lannono.sdk.authentication.ExternalAuthenticatorFactory
import com.lannono.sdk.authentication.ui.common.presentation.SdkFragmentPresenter
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.lannono.sdk.common.domain.bus.ErrorEvent
import com.lannono.sdk.internal.BaseErrorEvent as ErrorNotification

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal class AuthUiPresenter(
    private val eventBus: EventBus,
    private val challengeHolder: SessionHolder
): UiPresenter {
    /**
     * Must be set before showFragment, showInitialLoadingIndicator,
     * startActivityIfCachedFragmentExists or hideInitialLoadingIndicator reach it, or the lateinit
     * access throws.
     */
    lateinit var context: Context
    /**
     * Fragment class and arguments that buildFragment instantiates; when this is null,
     * buildFragment returns null.
     */
    var fragmentSpec: FragmentDestination? = null

    private var fragmentPresenter: SdkFragmentPresenter? = null
    /**
     * Fragment waiting for a presenter that can show it. showFragment sets it, onStart shows and
     * clears it, and while it is set startActivityIfCachedFragmentExists relaunches the screen.
     */
    private var pendingFragment: Fragment? = null

    private val callbacks = mutableListOf<AuthCallbacks>()

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Net count of start() minus stop() calls; any positive value counts as foreground.
     */
    private val startCount = AtomicInteger()
    /**
     * Set by finish when there is no presenter to finish yet. The next onStart consumes it and
     * finishes that presenter instead of attaching it.
     */
    private val finishPending = AtomicBoolean(false)

    private var requirementRegistry = RequirementRegistry.getInstance()
    private var activeAuthenticator: AuthenticatorHandler? = null
    private var activeDataCollectors: List<*>? = null

    fun launch(component: AuthModule,
        mechanismType: MechanismType,
        reference: String?,
        callback: AuthCallbacks
    ) {
        // The reference is set only when one is given, so otherwise the builder keeps its default.
        val request = AuthRequest.Builder().apply {
            type = mechanismType

            if (reference != null)
                this.reference = reference
        }.build()

        component.controller.sessionHolder.startAuthentication(request, callback)
        callbacks.add(callback)
    }

    /** Makes [handler] the one that answers [type] in [controller]'s session ([className] null: for any class). */
    fun registerMechanismHandler(
        controller: AuthFlowController,
        type: MechanismType,
        className: String?,
        handler: AuthenticatorHandler
    ) {
        // Keyed by type and class name together, so a later registration with the same pair
        // replaces the earlier handler.
        controller.sessionHolder.mechanismHandlers[AuthenticatorQuery(type, className)] = handler
    }

    fun setFragmentClass(clazz: Class<out Fragment>) {
        // Replaces any earlier spec; it takes effect on the next buildFragment call.
        fragmentSpec = ServiceLocator.createIndex(clazz, null)
    }

    override fun setActiveAuthenticator(authenticator: AuthenticatorHandler?) {
        activeAuthenticator = authenticator
    }

    override fun getActiveAuthenticator(): AuthenticatorHandler? = activeAuthenticator

    override fun setActiveDataCollectors(activeDataCollectors: List<*>?) {
        this.activeDataCollectors = activeDataCollectors
    }

    override fun getRequirementHandlerForRequirementType(requirementType: RequirementType): AuthenticatorHandler? =
        requirementRegistry.handlers[requirementType]

    fun buildFragment(): Fragment? {
        val spec = fragmentSpec ?: return null
        // Arguments are attached only when instantiation succeeds; a failed createFragment makes
        // this return null.
        return createFragment(spec.fragmentClass)?.apply {
            arguments = spec.arguments
        }
    }

    /**
     * Needs an accessible no-argument constructor. Any Exception from reflection yields null
     * rather than propagating.
     */
    private fun createFragment(fragmentClass: Class<out Fragment>): Fragment? {
        return try {
            fragmentClass.getDeclaredConstructor().newInstance()
        } catch (e: Exception) {
            // The fragment class could not be instantiated
            TAG
            fragmentClass.name
            null
        }
    }

    override fun start() {
        startCount.addAndGet(1)
    }

    override fun stop() {
        startCount.decrementAndGet()
    }

    override fun isAppInForeground(): Boolean = startCount.get() > 0

    override fun onStart(presenter: SdkFragmentPresenter) {
        // The flag is cleared first so the deferred finish fires once. This presenter is then
        // neither subscribed nor stored.
        if (finishPending.get()) {
            finishPending.set(false)
            presenter.finish()
            return
        }

        // Each onStart adds a new subscription, and finish disposes all of them together.
        disposables.add(
            eventBus
                .observe(ErrorNotification::class.java)
                .subscribe(
                    { handleError(it) },
                    {
                        // Errors of the error stream itself are not handled further
                        challengeHolder
                        TAG
                    }
                )
        )

        // Handle any pending transitions
        if (pendingFragment != null && presenter.canShowFragments()) {
            // If the new presenter cannot show fragments, the fragment stays pending for a later
            // onStart or startActivityIfCachedFragmentExists.
            presenter.showFragment(pendingFragment!!)
            pendingFragment = null
        }

        fragmentPresenter = presenter
    }

    private fun handleError(error: ErrorNotification) {
        // Network errors only hide the progress indicator and keep the flow open. Other errors
        // finish it when they are ErrorEvents, when no authenticator is active, or when the active
        // one is a CollectionAuthenticator. For example, a non-network, non-ErrorEvent error with
        // another kind of authenticator active is ignored.
        if (error.error == CallsignError.NETWORK_ERROR) {
            hideLoadingIndicator()
        } else if (error is ErrorEvent
            || activeAuthenticator == null
            || activeAuthenticator is CollectionAuthenticator
        ) {
            finish()
        }
    }

    override fun removeLastFragment() {
        fragmentPresenter?.removeLastFragment()
    }

    override fun showFragment(fragment: Fragment) {
        // The comparison is false both when no presenter is attached and when it refuses, and both
        // cases park the fragment.
        if (fragmentPresenter?.canShowFragments() == true) {
            fragmentPresenter?.showFragment(fragment)
        } else {
            // Replaces any fragment already pending, so only the latest is kept.
            pendingFragment = fragment

            // In the background no screen is launched; startActivityIfCachedFragmentExists can
            // launch it later.
            if (isAppInForeground()) {
                launchLoadingScreen(context)
            }
        }
    }

    override fun setLastTransaction(value: Boolean) {
        fragmentPresenter?.setLastTransaction(value)
    }

    override fun finish() {
        // With a presenter, it is marked as the last transaction and then finished. Without one,
        // finish is deferred to the next onStart only if an authenticator is active or, with none
        // active, a LocationCollector is among the data collectors; otherwise the request is
        // dropped.
        fragmentPresenter?.run {
            setLastTransaction(true)
            finish()
        } ?: run {
            if (activeAuthenticator == null
                && activeDataCollectors?.filterIsInstance<LocationCollector>()?.isNotEmpty() == true
                ) {
                finishPending.set(true)
            } else if (activeAuthenticator != null) {
                finishPending.set(true)
            }
        }

        // Runs in every case and ends the error subscriptions. The active authenticator and
        // collectors are reset only after the checks above have read them.
        disposables.clear()

        activeAuthenticator = null
        activeDataCollectors = null
    }

    override fun getCurrentFragment(): Fragment? = fragmentPresenter?.getCurrentFragment()

    override fun getCurrentAuthenticatorFragment(): ExternalAuthFragment? {
        return fragmentPresenter?.getCurrentAuthenticatorFragment()
    }

    override fun showLoadingIndicator() = eventBus.postEvent(ProgressDialogEvent(true))

    override fun hideLoadingIndicator() = eventBus.postEvent(ProgressDialogEvent(false))

    override fun showInitialLoadingIndicator() {
        ServiceLocator.getInstance()
        // The result of dispatch is cast to Intent, so a non-Intent result throws
        // ClassCastException. NEW_TASK lets a non-Activity context start it.
        val intent = ServiceLocator.dispatch(
            arrayOf(context, LoadingActivity::class.java),
            -1203906077,
            1203906085,
            System.currentTimeMillis().toInt()
        ) as Intent
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun launchLoadingScreen(ctx: Context) {
        ServiceLocator.getInstance()
        // Same pattern as showInitialLoadingIndicator, but with the given context and
        // AuthenticationActivity as the target.
        val intent = ServiceLocator.dispatch(
            arrayOf(
                ctx,
                AuthenticationActivity::class.java
            ),
            -1203906077,
            1203906085,
            System.currentTimeMillis().toInt()
        ) as Intent
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    override fun startActivityIfCachedFragmentExists() {
        if (pendingFragment != null) {
            launchLoadingScreen(context)
        }
    }

    override fun hideInitialLoadingIndicator() {
        // setPackage limits delivery to this app, where LoadingActivity's receiver finishes on
        // this action.
        val intent = Intent(LoadingActivity.ACTION_FINISH_LOADING)
            .setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    override fun clearFragmentPresenter() {
        // Only drops the reference; the error subscription and any pending fragment remain.
        fragmentPresenter = null
    }

    override fun hasFragmentPresenter(): Boolean = fragmentPresenter != null

    companion object {
        private val TAG = AuthUiPresenter::class.java.simpleName

        fun dispatchRequirement(
            component: AuthModule,
            requirementType: RequirementType,
            authenticator: AuthenticatorHandler
        ) {
            val controller = component.controller
            // Passes controller, requirement type and authenticator to
            // AuthFlowController.dispatch, with the controller's identity hash as the last
            // argument; registerRequirementHandler makes the same call.
            AuthFlowController.dispatch(
                arrayOf(controller, requirementType, authenticator),
                1809067312,
                -1809067307,
                System.identityHashCode(controller)
            )
        }

        /** Binds a requirement type's handler, as [dispatchRequirement] does for a component's controller. */
        fun registerRequirementHandler(
            controller: AuthFlowController,
            requirementType: RequirementType,
            handler: AuthenticatorHandler
        ) {
            AuthFlowController.dispatch(
                arrayOf(controller, requirementType, handler), 1809067312, -1809067307, System.identityHashCode(controller)
            )
        }

        fun setAuthenticatorFactory(component: AuthModule, factory: ExternalAuthenticatorFactory) {
            // Stored on the session holder of the module's controller, replacing any earlier
            // factory.
            component.controller.sessionHolder.authenticatorFactory = factory
        }
    }
}
