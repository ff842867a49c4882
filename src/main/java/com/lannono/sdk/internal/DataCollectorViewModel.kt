package com.lannono.sdk.internal

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.datacollector.behavior.SourceUi
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker
import com.lannono.sdk.authentication.domain.usecase.intervention.InterventionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Shared by the authentication screens of one activity: runs the device data collection a
 * requirement asks for, and keeps the behaviour each screen recorded.
 */
class DataCollectorViewModel : ViewModel() {

    private var collection: Job? = null
    private var cancelledRequirement: String? = null

    /** What the collectors reported, by collector name. */
    val collected: MutableMap<String, Any?> = java.util.concurrent.ConcurrentHashMap()

    /** The behaviour recorded on the screens so far. */
    val eventSummary = EventSummary()

    /**
     * Runs the collectors the requirement names (by their names), each result under its name,
     * within the requirement's timeout. A requirement without data collection collects nothing.
     */
    fun startCollecting(requirementData: RequirementData?, activity: FragmentActivity) {
        cancelledRequirement = null
        val data = requirementData?.dataCollectorRequirementData ?: return
        val wanted = data.requirementsCollectorTypes ?: return
        val collectors = deviceCollectors(activity.applicationContext, activity, data).filter { it.name in wanted }
        collection = viewModelScope.launch {
            withTimeoutOrNull(data.timeout) {
                withContext(Dispatchers.IO) {
                    collectors.forEach { collector -> collected[collector.name] = runCatching { collector.call() }.getOrNull() }
                }
            }
        }
    }

    /** Stops the collection for the requirement; no behaviour is recorded for it afterwards. */
    fun cancel(requirementData: RequirementData) {
        cancelledRequirement = requirementData.requirementId
        collection?.cancel()
    }

    suspend fun awaitCollection() {
        collection?.join()
    }

    fun shouldRecordBehavior(): Boolean = cancelledRequirement == null

    /** Whether an intervention's screen is up: its handler is the screens' active authenticator. */
    fun isInterventionActive(): Boolean =
        SdkComponentProvider.getInstance().uiPresenter?.activeAuthenticator is InterventionHandler

    /**
     * Stops the screen's tracker and files what it recorded: PIN and swipe screens under their
     * own entries, others under the event name.
     */
    suspend fun recordBehavior(tracker: BehaviorTracker, eventName: String, mechanismType: MechanismType, sourceUi: SourceUi) {
        val data = tracker.stopAndGetData().await()
        data.sourceUi = sourceUi
        when (mechanismType) {
            MechanismType.PIN -> eventSummary.setPinEvent(data)
            MechanismType.SWIPE -> eventSummary.setSwipeEvent(data)
            else -> eventSummary.addOtherEvent(eventName, data)
        }
    }

    private fun deviceCollectors(context: Context, activity: FragmentActivity, data: DataCollectorRequirementData): List<DataCollector> = listOf(
        SimStateCollector(context),
        DisplaysCollector(context),
        DeveloperOptionsCheck(DeviceSettings(context.contentResolver)),
        OsVersionTask(LocationBuilder()),
        DeviceTimeCollector(Clock.getDefault()),
        NetworkInterfaceCollector(AddressTransformer()),
        InstalledApplicationsTask(context, SaltedHasher(context.packageName)),
        HttpUserAgentTask(SaltedHasher(context.packageName), PropertyReader()),
        InternalStorageFreeTask(AvailabilityStatus(activity, locationConfig(data), Dispatchers.IO).create()),
        ScreenInfoCollector(context) { Clock.getDefault().time },
        DeviceModelSignal(LocationBuilder()),
        addAuthMetadata(LocationBuilder()),
        BoardNameProvider(LocationBuilder()),
        SecurityPatchProvider(LocationBuilder()),
        HardwareFeature(LocationBuilder()),
        PresentationDisplaySignal(context),
        TimedCallable(CollectionContext(ServiceLocator.dispatchDisplayHint(context))),
    )

    /** The requirement's time-out and accuracy for the fused location requests. */
    private fun locationConfig(data: DataCollectorRequirementData) =
        DefaultLocationRequestConfig(data.timeout, LocationOptions(100, 1000), data.locationAccuracy)
}
