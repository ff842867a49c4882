package com.obvora.internal.features.debug.ui.location.geofence

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.obvora.R
import com.obvora.internal.features.debug.ui.location.geofence.logs.PulsateDebugGeofenceLogListFragment
import com.obvora.internal.features.debug.ui.location.geofence.map.PulsateDebugMapFragment

/**
 * Test mode: the geofences on the debug map, or the geofence event logs. The bar's buttons slide
 * the map's fence list in and out, switch between map and logs, and search, share and delete the logs.
 */
class PulsateDebugGeofenceActivity : AppCompatActivity() {
    private val mViewModel: PulsateDebugGeofenceViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fences = Button(this).apply { text = "Fences" }
        val pages = Button(this)
        val query = EditText(this).apply { hint = "Search logs" }
        val search = Button(this).apply { text = "Search" }
        val share = Button(this).apply { text = "Share logs" }
        val delete = Button(this).apply { text = "Delete logs" }
        val bar = LinearLayout(this).apply {
            addView(fences)
            addView(pages)
            addView(share)
            addView(delete)
        }
        val searchBar = LinearLayout(this).apply {
            addView(query, LinearLayout.LayoutParams(0, -2, 1f))
            addView(search)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar)
            addView(searchBar)
            addView(FrameLayout(context).apply { id = R.id.debug_pages }, LinearLayout.LayoutParams(-1, 0, 1f))
        })
        fences.setOnClickListener { mViewModel.getOnFabClickSubject().onNext(Unit) }
        search.setOnClickListener { mViewModel.onSearchClickSubject.onNext(query.text.toString()) }
        share.setOnClickListener { mViewModel.onShareClickSubject.onNext(Unit) }
        delete.setOnClickListener { mViewModel.onDeleteClickSubject.onNext(Unit) }
        mViewModel.mapVisibilityLiveData.observe(this) { mapShown ->
            pages.text = if (mapShown) "Logs" else "Map"
            fences.isEnabled = mapShown
            listOf(search, share, delete).forEach { it.isEnabled = !mapShown }
            pages.setOnClickListener {
                show(if (mapShown) PulsateDebugGeofenceLogListFragment.newInstance() else PulsateDebugMapFragment.newInstance())
            }
        }
        if (savedInstanceState == null) show(PulsateDebugMapFragment.newInstance())
    }

    private fun show(page: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.debug_pages, page).commit()
    }

    companion object {
        fun createIntent(application: Application): Intent =
            Intent(application, PulsateDebugGeofenceActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
