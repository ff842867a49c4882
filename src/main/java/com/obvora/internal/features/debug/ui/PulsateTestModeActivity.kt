/*
 * Builds test mode's screen in code as a vertical column of buttons, each handing its tap to the
 * debug manager taken from PulsateProvider. The companion creates the PendingIntent that opens
 * this screen.
 */
package com.obvora.internal.features.debug.ui

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.obvora.internal.PulsateProvider

/** Test mode's screen, opened from its ongoing notification: the debug screens and leaving test mode. */
class PulsateTestModeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val debugManager = PulsateProvider.getDI().pulsateDebugManager()
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Each call appends one button, so buttons appear top to bottom in call order.
        fun button(label: String, action: () -> Unit) = layout.addView(Button(this).apply {
            text = label
            setOnClickListener { action() }
        })
        button("Beacons") { debugManager.showBeacons() }
        button("Geofences") { debugManager.showMap() }
        button("Network") { debugManager.showNetwork() }
        // The screen closes itself last, after exitTestMode and then uninstall have returned.
        button("Exit test mode") {
            debugManager.exitTestMode()
            debugManager.uninstall()
            finish()
        }
        setContentView(layout)
    }

    companion object {
        fun createPendingIntent(): PendingIntent {
            val application = PulsateProvider.getDI().application()
            // NEW_TASK is needed because the intent is started from the application context, not
            // from an activity.
            val intent = Intent(application, PulsateTestModeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Android 12 and later require an explicit mutability flag, hence FLAG_IMMUTABLE.
            // UPDATE_CURRENT reuses an existing matching PendingIntent and updates it with this
            // intent's extras.
            return PendingIntent.getActivity(
                application, PulsateTestModeActivity::class.java.hashCode(), intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }
}
