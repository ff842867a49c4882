/*
 * Checks the user use cases against an in-memory Room database reached through one repository.
 * Profile fields are written for the active alias, pending sync updates are queued, and user
 * actions are recorded. The first test switches aliases to show that profiles are kept per alias.
 * The second shows which actions keep only their latest time and which keep every time.
 */
package com.obvora.internal.features.user

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.obvora.internal.data.model.PulsateCardImpression
import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.features.user.use_case.PulsateUserField
import com.obvora.internal.features.user.use_case.cases.PulsateSetActiveUserAlias
import com.obvora.internal.features.user.use_case.cases.actions.PulsateGetUserActions
import com.obvora.internal.features.user.use_case.cases.actions.PulsateInsertUserAction
import com.obvora.internal.features.user.use_case.cases.data.PulsateGetUserData
import com.obvora.internal.features.user.use_case.cases.data.PulsateUpdateUserData
import com.obvora.internal.features.user.use_case.cases.updates.PulsateGetUserUpdates
import com.obvora.internal.features.user.use_case.cases.updates.PulsateInsertUserUpdates
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PulsateUserUseCasesTest {
    /**
     * Built in a field initializer, and JUnit makes a new instance for each test method, so every
     * test starts with an empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(), PulsateAppDatabase::class.java
    ).allowMainThreadQueries().build()
    private val repo = PulsateUserRepo(db.pulsateUserDao())

    @After
    fun close() = db.close()

    @Test
    fun profileUpdatesAreStoredPerAliasAndQueuedForSync() = runBlocking {
        // The alias is set first, so the field updates below are stored under "alice".
        PulsateSetActiveUserAlias(repo)("alice")
        val update = PulsateUpdateUserData(db, repo)
        update(PulsateUserField.UPDATE_FIRST_NAME, "Alice")
        // Setting location updates to "false" is expected to clear the location, beacon and
        // geofence flags together while push stays on, as asserted below.
        update(PulsateUserField.UPDATE_LOCATION_UPDATES, "false")
        // Queues one pending change made of name, operation, value and type; PulsateGetUserUpdates
        // returns it by its name.
        PulsateInsertUserUpdates(repo)("first_name", "set", "Alice", "string")

        val user = PulsateGetUserData(repo)()
        assertEquals("alice", user.alias)
        assertEquals("Alice", user.firstName)
        assertFalse(user.isLocationEnabled || user.isBeaconEnabled || user.isGeofenceEnabled)
        assertTrue(user.isPushEnabled)
        assertEquals(listOf("first_name"), PulsateGetUserUpdates(repo)().map { it.name })

        // Another alias starts from a fresh profile.
        PulsateSetActiveUserAlias(repo)("bob")
        assertEquals("", PulsateGetUserData(repo)().firstName)
    }

    @Test
    fun inAppAndPushActionsKeepOnlyTheLatestTimeOtherActionsAccumulate() = runBlocking {
        val insert = PulsateInsertUserAction(db, repo)
        // Two identical inserts with the flag true leave a single occurredAt entry for g1.
        insert("g1", "push_click", "push", true)
        insert("g1", "push_click", "push", true)
        // With the flag false, c1 keeps this time and the impression's time below, so it ends with
        // two entries.
        insert("c1", "card_open", "card", false)
        // The impression overload appends its own time "100", which becomes the last entry of c1.
        insert(PulsateCardImpression("c1", "card_open", "card", "100"))
        // A blank guid is not stored, so the key set below holds only g1 and c1.
        insert("", "ignored", "card", false)

        // associateBy keeps the last row for a repeated guid, so the size checks assume one row
        // per guid.
        val actions = PulsateGetUserActions(repo)().associateBy { it.guid }
        assertEquals(setOf("g1", "c1"), actions.keys)
        assertEquals(1, actions.getValue("g1").occurredAt.size)
        assertEquals(2, actions.getValue("c1").occurredAt.size)
        assertEquals("100", actions.getValue("c1").occurredAt.last())
    }
}
