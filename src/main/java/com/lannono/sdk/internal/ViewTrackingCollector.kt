package com.lannono.sdk.internal

/**
 * A collector that records behaviour on a view through its tracker, which the data collection
 * disposes once the mechanism has run. No collector in the build is one yet.
 */
internal abstract class ViewTrackingCollector : ChallengeLoader() {
    abstract val tracker: BehaviorTracker
}
