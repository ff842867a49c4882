package com.lannono.sdk.internal

import android.content.Context
import android.os.Build
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthSessionControllerTest {

    @Test
    fun loadChallengeFillsTheDeviceProfileWithTheAllowedCollectors() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Made as DataCollectionController makes its device profile collector: the requirement turns "board" off.
        val filter = AppListFilter.create(mapOf("board" to "false"), 0L)
        val controller = SdkComponents.createScopedCollector(context, CoroutineScope(Dispatchers.Default), filter)

        val payload = runBlocking { withTimeout(60_000) { controller.loadChallenge(null, CollectionPayload()).await() } }

        val profile = payload.androidSdkPayload
        assertEquals(Build.BRAND, profile.brand.value)
        assertEquals(Build.HARDWARE, profile.hardware)
        assertNull(profile.board)
        assertTrue(profile.featureCollectionDurations.containsKey("developerOptionsEnabled"))
        assertTrue(profile.collectionDuration >= 0)
    }
}
