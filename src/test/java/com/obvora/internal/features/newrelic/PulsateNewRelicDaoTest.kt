/*
 * Exercises the crash-trace store through the repository and its use cases against an in-memory
 * Room database. Two traces of different kinds are inserted, then looked up by kind and deleted by
 * kind. The Retrofit instance only lets the repository be built and is not called here. The
 * assertions show that the lookup ignores case and matches part of the kind, while deletion needs
 * the exact kind.
 */
package com.obvora.internal.features.newrelic

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.features.newrelic.domain.model.PulsateNewRelicLog
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateDeleteNewRelicWithType
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateGetAllNewRelic
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateInsertNewRelic
import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo
import com.obvora.internal.features.newrelic.data.network.PulsateNewRelicAPI
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class PulsateNewRelicDaoTest {

    @Test
    fun tracesAreStoredFoundByKindAndDeletedByExactKind() = runBlocking {
        // allowMainThreadQueries lets the DAO run inside runBlocking on the test thread.
        val db = Room.inMemoryDatabaseBuilder(
            ApplicationProvider.getApplicationContext(), PulsateAppDatabase::class.java
        ).allowMainThreadQueries().build()
        val api = PulsateNewRelicAPI(Retrofit.Builder().baseUrl("https://localhost/").build())
        val repo = PulsateNewRelicRepo(api, db.pulsateNewRelicDao())
        PulsateInsertNewRelic(repo)(PulsateNewRelicLog(1_000L, "trace a", "crash"))
        PulsateInsertNewRelic(repo)(PulsateNewRelicLog(2_000L, "trace b", "anr_exception"))

        // "CRASH" finds the row stored as "crash", so the lookup does not depend on case.
        assertEquals(listOf("trace a"), repo.getAllNewRelicWithType("CRASH").map { it.newRelicLog })
        // LIKE matches a part of the kind, the delete only the exact kind.
        assertEquals(1, repo.getAllNewRelicWithType("anr").size)
        // "anr" is only part of "anr_exception", so nothing is deleted and both rows remain.
        PulsateDeleteNewRelicWithType(repo)("anr")
        assertEquals(2, PulsateGetAllNewRelic(repo)().size)
        PulsateDeleteNewRelicWithType(repo)("anr_exception")
        // Only the crash row, with time 1000, is left after the exact-kind delete.
        assertEquals(listOf(1_000L), PulsateGetAllNewRelic(repo)().map { it.timeMilis })
        // With nothing stored yet, uploads are signed with default settings and user.
        assertTrue(repo.getPulsateSettings().appId.isEmpty())
        db.close()
    }
}
