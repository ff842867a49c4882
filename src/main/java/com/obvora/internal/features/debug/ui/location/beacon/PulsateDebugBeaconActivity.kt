/*
 * Hosts the beacon log list fragment in a container created in code.
 */
package com.obvora.internal.features.debug.ui.location.beacon

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.obvora.R
import com.obvora.internal.features.debug.ui.location.beacon.logs.PulsateDebugBeaconLogListFragment

/** Test mode: the beacon event logs. */
class PulsateDebugBeaconActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container takes the id R.id.map_container so the fragment transaction can find it by
        // that id.
        setContentView(FrameLayout(this).apply { id = R.id.map_container })
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.map_container, PulsateDebugBeaconLogListFragment.newInstance())
                .commit()
        }
    }

    companion object {
        /**
         * NEW_TASK is needed because callers pass the Application, not an Activity, as the
         * context.
         */
        fun createIntent(application: Application): Intent =
            Intent(application, PulsateDebugBeaconActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
