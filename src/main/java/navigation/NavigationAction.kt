/*
 * Carries an activity, an optional item and target, and a timestamp from a screen to
 * CryptoHistoricalDataListener.navigate; the private constructor leaves the Builder as the only
 * way to make one.
 */
package navigation

import android.app.Activity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.item.Item

/**
 * A request from a screen to open a navigation item.
 */
class NavigationAction private constructor(
    val activity: IFSActivityController,
    val item: Item?,
    val timestamp: Long,
    val target: Class<out Activity>?
) {
    /**
     * Only the activity is required; fields that are not set stay null, and the timestamp stays 0.
     */
    class Builder(private val activity: IFSActivityController) {
        private var item: Item? = null
        private var timestamp = 0L
        private var target: Class<out Activity>? = null

        fun setItem(item: Item?) = apply { this.item = item }

        fun setTimestamp(timestamp: Long) = apply { this.timestamp = timestamp }

        fun setTarget(target: Class<out Activity>?) = apply { this.target = target }

        fun build() = NavigationAction(activity, item, timestamp, target)
    }
}
