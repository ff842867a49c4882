/*
 * Records keystroke timing from an edit field and submits it as a local collect requirement. The
 * text callbacks feed the collector. The first change of a round resets and starts it, and each
 * change pushes a KeystrokeData event onto a replay subject. startCollection needs authService and
 * presenter set beforehand. It builds a local requirement request, zips the prepared payload with
 * the supplied keystroke Single and hands the result to the presenter. Both the result and error
 * paths set firstChange back so the next edit starts a new round, and the collector is reset when
 * the chain finishes.
 */
package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementMode
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType
import com.lannono.datacollector.CollectionDetails
import com.lannono.datacollector.CollectionMode
import com.lannono.datacollector.keystroke.KeystrokeCollectionCallback
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignException
import io.reactivex.subjects.ReplaySubject
import java.util.UUID
import io.reactivex.Single

internal open class KeystrokeTextWatcher(@JvmField val collector: BehaviorTracker) : TextWatcher {

  @JvmField var authService: TransactionApi? = null
  @JvmField var presenter: UiPresenter? = null
  @JvmField var callback: KeystrokeCollectionCallback? = null
  @JvmField var collectionDetails: CollectionDetails? = null
  @JvmField var sequenceNumber = 0
  @JvmField var selectionLocked = true
  /**
   * True until the first text change of a round, and set back to true after each collection result
   * so the next edit restarts the collector.
   */
  private var firstChange = true

  init {
    collector.reset()
  }

  private fun onKeystrokeResult(success: Boolean) {
    firstChange = true
    if (success) {
      callback?.onComplete()
    } else callback?.onError(CallsignError.OPERATION_FAILED, "Failed Keystroke collection")
  }

  @SuppressLint("CheckResult")
  fun startCollection(keystrokes: Single<DynamicData>?) {
    // Both must be assigned before collection; otherwise the callback gets an error and nothing is
    // subscribed.
    if (authService == null || presenter == null) {
      callback?.onError(
          CallsignError.BEHAVIOR_TRACKING_VIEW_NOT_INITIALIZED,
          "View not initialized, call initialize() first")
    } else {
      // A null keystroke Single makes the call do nothing, with no callback at all.
      keystrokes?.let {
        CollectionRequestBuilder
        val details = collectionDetails!!
        val source = ContextSource()
        source.setCombinationType(RequirementsCombinationType.REQUIREMENT)
        // the environment is resolved through an indirect dispatch call
        val args = arrayOfNulls<Any>(1)
        args[0] = ServiceLocator.getInstance()
        val environment = ServiceLocator.dispatch(
            args, -1701391484, 1701391497, System.identityHashCode(args[0])) as UserStore
        source.setMetadata(CollectionRequestBuilder.createRequestData(null, details))
        val uiData = AuthUiData()
        uiData.setType(RequirementType.COLLECT)
        uiData.setCollector(CollectionRequestBuilder.createCollectItems(details))
        source.setRequirement(uiData)
        source.setRequirementId(UUID.randomUUID().toString())
        val mode = RequirementMode.LOCAL
        source.setMode(mode)
        ConsentBuilder()
        val mechanism = MechanismConfig(MechanismMode.PRIMARY, emptyList())
        val collection = CollectionConfig(CollectionMode.LOCAL, 0L, 0)
        val id = source.getRequirementId()
        val context = CollectionRequestBuilder.combine(source)
        val request = RequirementRequest(id, context, mechanism, collection, mode)
        // doFinally resets the collector after success or error, and the boolean result chooses
        // onComplete or onError in onKeystrokeResult.
        authService!!.preparePayload(request)
            .zipWith(keystrokes) { payload, keystroke -> payload.withAccelerometer("keystrokeEvent", keystroke) }
            .cache()
            .flatMap(presenter!!::presentMechanism)
            .doFinally(collector::reset)
            .subscribe(this::onKeystrokeResult) { onKeystrokeError(it) }
      }
    }
  }

  private fun onKeystrokeError(err: Throwable) {
    // the exception is resolved through an indirect dispatch call
    val e: CallsignException = (ErrorCode.dispatch(
        arrayOf<Any?>(CallsignError.OPERATION_FAILED, err), 1754667678, -1754667678,
        System.currentTimeMillis().toInt()) as ErrorCode).getException()
    // Lets the next edit start a new round after an error.
    firstChange = true
    callback?.onError(e.errorCode, e.message)
  }

  override fun afterTextChanged(s: Editable?) {
    // no - op
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    // Only the first edit of a round resets the collector and starts it with its timeout handler.
    if (firstChange) {
      firstChange = false
      collector.reset()
      collector.start(collector::dispatchTimeout)
    }
  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    // The text is read only when selectionLocked is false, so a null value is tolerated otherwise.
    val char = if (selectionLocked) 0 else s!!.length
    val recorder = collector.sampleStream
    // A new replay subject is created only when the incremented counter equals 1, and later
    // changes append to that subject.
    if (recorder.counter.incrementAndGet() == 1) {
      ServiceLocator.getInstance()
      recorder.keystrokeSubject = ServiceLocator.newKeystrokeSubject()
    }
    val events: ReplaySubject<KeystrokeData>? = recorder.keystrokeSubject
    if (events != null) {
      // Elapsed time is measured from the collector's touch start time, so a start of 1000 and a
      // current time of 1250 give 250.
      val elapsed = SystemClock.uptimeMillis() - collector.touchState.startTime
      events.onNext(KeystrokeData(elapsed, recorder.counter.get(), char, sequenceNumber))
    }
  }
}
