/*
 * Holds an optional mechanism mode, type and name, filled in through the Builder's single config
 * instance and returned by build.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.authentication.model.MechanismType

class AuthConfig private constructor() {
    internal var mode: MechanismMode? = null
    var type: MechanismType? = null
    var name: String? = null

    class Builder {
        /**
         * Every call to build returns this same instance, so later changes through the builder
         * also show in configs already built.
         */
        val config = AuthConfig()

        fun build(): AuthConfig {
            // hasValue is true when any one of the three fields is set, so the check below throws
            // only when all are null.
            val hasValue = config.mode != null || config.type != null || config.name != null
            val appInfo = AppInfoHolder.applicationInfo
            // Only enforced on debuggable builds or when the application info is unknown
            if (appInfo == null || appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                if (!hasValue) throw AssertionError("At least one of mode, type or class name should be set")
            }
            return config
        }
    }
}
