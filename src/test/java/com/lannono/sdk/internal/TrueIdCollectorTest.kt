package com.lannono.sdk.internal

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrueIdCollectorTest {

    @Test
    fun requirementNamingTrueIdGetsTheAppInstanceId() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[DataCollectorViewModel::class.java]
        viewModel.startCollecting(RequirementData("r1", dataCollectorRequirementData =
            DataCollectorRequirementData(timeout = 10_000, locationAccuracy = 50, requirementsCollectorTypes = listOf("trueId"))), activity)
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.collected.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertEquals(ServiceLocator.dispatchDisplayHint(activity).getLocation(), (viewModel.collected["trueId"] as StringResult).value)
    }
}
