/*
 * An EditText that records keystroke behavior: each constructor attaches a KeystrokeTextWatcher
 * backed by a BehaviorTracker sampling the orientation sensor at the UI rate. initialize must run
 * before collection, handing the watcher its collection details, selection lock, presenter and
 * session, or throwing if the SDK has no session or presenter. sendCollectedData restarts
 * collection on the collector's sample stream, and detaching from the window disposes and resets
 * that collector.
 */
package com.lannono.datacollector.keystroke

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.lannono.datacollector.CollectionDetails
import com.lannono.datacollector.behavior.SensorTrackerConfig
import com.lannono.sdk.initialization.CallsignSdkNotInitializedException
import com.lannono.sdk.internal.BehaviorTracker
import com.lannono.sdk.internal.KeystrokeTextWatcher
import com.lannono.sdk.internal.SdkComponents
import com.lannono.sdk.internal.SdkInitializer

open class BehaviorTrackingEditText : AppCompatEditText {

    /**
     * Assigned in every constructor, so it is non-null once construction finishes; the !! in
     * initialize and sendCollectedData depend on this.
     */
    private var mTextWatcher: KeystrokeTextWatcher? = null

    constructor(context: Context) : super(context) {
        initializeTextWatcher(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initializeTextWatcher(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initializeTextWatcher(context)
    }

    private fun initializeTextWatcher(context: Context) {
        // The builder's sensors and samplingRate are read back out to build the config, requesting
        // only orientation at the UI rate.
        val config = SensorTrackerConfig.Builder().run {
            sensors.add(SensorTrackerConfig.Sensor.ORIENTATION)
            samplingRate = SensorTrackerConfig.SamplingRate.UI
            SensorTrackerConfig(sensors, samplingRate)
        }

        KeystrokeTextWatcher(BehaviorTracker(context, config)).also {
            mTextWatcher = it
            addTextChangedListener(it)
        }
    }

    /**
     * Every read of the selection start, by the framework or by callers, copies the cursor
     * position into sequenceNumber unless selection is locked; a cursor at 5 sets it to 5.
     */
    override fun getSelectionStart(): Int {
        val start = super.getSelectionStart()
        mTextWatcher?.also {
            if (!it.selectionLocked) {
                it.sequenceNumber = start
            }
        }
        return start
    }

    /**
     * @param collectionDetails the collectionDetails of how/why the data is being collected
     * @param shouldLockSelection value for [KeystrokeTextWatcher.selectionLocked]
     */
    open fun initialize(collectionDetails: CollectionDetails, shouldLockSelection: Boolean) {
        val session = SdkInitializer.getInstance().session
        // These fields are assigned before the check, so when the exception is thrown the watcher
        // keeps the new details, lock and presenter but gets no authService.
        mTextWatcher!!.also { tracker ->
            tracker.collectionDetails = collectionDetails
            tracker.selectionLocked = shouldLockSelection
            tracker.presenter = SdkComponents.getInstance().presenter

            if (session == null || tracker.presenter == null) {
                throw CallsignSdkNotInitializedException("SDK needs to be initialized prior to collecting KeystrokeData")
            }
            tracker.authService = session
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mTextWatcher?.also {
            it.collector.dispose()
            it.collector.reset()
        }
    }

    open fun sendCollectedData(callback: KeystrokeCollectionCallback) {
        mTextWatcher!!.also {
            // The previous collection is disposed and reset before the new callback is set and
            // collection restarts on fresh samples.
            it.collector.dispose()
            it.collector.reset()
            it.callback = callback
            it.startCollection(it.collector.observeSamples())
        }
    }
}
