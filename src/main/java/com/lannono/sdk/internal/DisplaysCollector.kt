/*
 * Reports the device's current displays, mapped by DisplayInfoMapper, under the name "displays".
 * collect hands the mapped list to a callback and call returns it; both yield null when the
 * display service is missing or not a DisplayManager.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.hardware.display.DisplayManager

class DisplaysCollector private constructor(context: Context,
					  private val mapper: DisplayInfoMapper) : DataCollector() {
	private val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager

	constructor(context: Context) : this(context, DisplayInfoMapper())

	override fun collect(callback: CollectorCallback) {
		callback.onResult(displayManager?.displays?.toList()?.let(mapper::toDisplayInfo))
	}

	override fun call() = displayManager?.displays?.toList()?.let(mapper::toDisplayInfo)

	override fun getName() = "displays"
}
