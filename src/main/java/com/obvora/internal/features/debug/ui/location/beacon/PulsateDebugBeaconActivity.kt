package com.obvora.internal.features.debug.ui.location.beacon

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.obvora.R
import com.obvora.internal.features.debug.ui.location.beacon.logs.PulsateDebugBeaconLogListFragment

/** Test mode: the beacon event logs. The bar's buttons search, share and delete them. */
class PulsateDebugBeaconActivity : AppCompatActivity() {
    private val mViewModel: PulsateDebugBeaconViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val query = EditText(this).apply { hint = "Search logs" }
        val search = Button(this).apply { text = "Search" }
        val share = Button(this).apply { text = "Share logs" }
        val delete = Button(this).apply { text = "Delete logs" }
        val bar = LinearLayout(this).apply {
            addView(query, LinearLayout.LayoutParams(0, -2, 1f))
            addView(search)
            addView(share)
            addView(delete)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar)
            addView(FrameLayout(context).apply { id = R.id.map_container }, LinearLayout.LayoutParams(-1, 0, 1f))
        })
        search.setOnClickListener { mViewModel.onSearchClickSubject.onNext(query.text.toString()) }
        share.setOnClickListener { mViewModel.onShareClickSubject.onNext(Unit) }
        delete.setOnClickListener { mViewModel.onDeleteClickSubject.onNext(Unit) }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.map_container, PulsateDebugBeaconLogListFragment.newInstance())
                .commit()
        }
    }

    companion object {
        fun createIntent(application: Application): Intent =
            Intent(application, PulsateDebugBeaconActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
