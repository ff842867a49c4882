package com.obvora.internal.features.debug.ui.location.geofence

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.obvora.R
import com.obvora.internal.features.debug.ui.location.geofence.logs.PulsateDebugGeofenceLogListFragment

/** Test mode: the geofence event logs. */
class PulsateDebugGeofenceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.map_container })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.map_container, PulsateDebugGeofenceLogListFragment.newInstance())
                .commit()
        }
    }

    companion object {
        fun createIntent(application: Application): Intent =
            Intent(application, PulsateDebugGeofenceActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
