package navigation

import android.app.Activity
import android.os.Bundle
import com.banking.bankinglibrary.model.JSON.navigation.item.Item

/**
 * A request to open a navigation item from an activity, with the data the feature is launched
 * with and who asked for it.
 */
class NavigationRequest private constructor(
    val activity: Activity,
    val item: Item?,
    val launchData: Bundle?,
    val source: String?
) {
    class Builder(private val activity: Activity) {
        private var item: Item? = null
        private var launchData: Bundle? = null
        private var source: String? = null

        fun item(item: Item?) = apply { this.item = item }
        fun launchData(launchData: Bundle?) = apply { this.launchData = launchData }
        fun source(source: String?) = apply { this.source = source }
        fun build() = NavigationRequest(activity, item, launchData, source)
    }
}
