package app.accountpreferences

import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel.Configs
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel.Localizations
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel.AccountPreferenceResponseModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountPreferenceListTest {
    private val configs = Configs(hideAccountsEnabled = true, nicknamesEnabled = true, nicknamesMaxLength = "30",
        localization = Localizations("Owner:", "Joint account"))

    private fun item(id: String, order: Int, owner: String = "INDIVIDUAL", holder: String = "") = AccountPreferenceItem(
        AccountPreferenceResponseModel(id = id, description = "Checking #12$id", nickname = "", isVisible = true,
            sortOrder = order, accountNumber = "#12$id", ownershipType = owner, primaryHolderId = "77", primaryHolderName = holder))

    @Test
    fun editingANicknameAndReorderingCommitsTheNewValues() {
        val list = AccountPreferenceList(mutableListOf(item("1", 1000), item("2", 2000), item("3", 3000)))
        list.applyConfigs(configs)
        val first = list.getAccounts()[0]!!
        assertTrue(first.isNicknamesEnabled() && first.isDraggable())
        assertTrue(first.updateNickname("Bills"))
        assertTrue(first.commitNickname())
        assertEquals("Bills #121", first.getDescription())

        list.onItemMoved(0, 1)
        list.onItemMoved(1, 2)
        val changed = list.onItemDropped(2)
        assertEquals(listOf(first), changed)
        assertEquals(3500, first.getSortOrder())
        assertEquals(2, list.findPositionById("1"))
    }

    @Test
    fun neighboursWithoutAGapRenumberTheWholeList() {
        val list = AccountPreferenceList(mutableListOf(item("1", 1000), item("2", 1001), item("3", 3000)))
        list.onItemMoved(2, 1)
        val changed = list.onItemDropped(1)
        assertEquals(listOf("3", "2"), changed.map { it!!.getAccountId() })
        assertEquals(listOf(1000, 2000, 3000), list.getAccounts().map { it!!.getSortOrder() })
    }

    @Test
    fun invalidNicknameKeepsTheStoredOneAndClearingKeepsTheDescription() {
        val account = item("1", 1000)
        account.setNicknameMessages("bad", null, null, null, null, null)
        account.updateNickname("Bills<>")
        assertFalse(account.isNicknameValid())
        assertEquals("bad", account.getNicknameError())
        assertFalse(account.commitNickname())
        account.updateNickname("Bills")
        account.updateNickname("")
        assertFalse(account.commitNickname())
        assertEquals("", account.getNickname())
        assertEquals("Checking #121", account.getDescription())
    }

    @Test
    fun lengthWarningsAndJointOwnerLabel() {
        val account = item("1", 1000, owner = "JOINT", holder = "Ann")
        account.applyConfigs(configs, false)
        account.setNicknameMessages(null, "digits", null, "near limit", null, null)
        account.applyDefaultWarnings("", "", "too long", "")
        assertEquals("too long", account.getLengthWarning("x".repeat(30)))
        assertEquals("near limit", account.getLengthWarning("x".repeat(21)))
        assertEquals("digits", account.getLengthWarning("a123"))
        assertNull(account.getLengthWarning("abc"))
        assertEquals("Owner: Ann", account.getOwnerLabel())
        assertEquals("Owner: 77", item("2", 1, "JOINT").apply { applyConfigs(configs, false) }.getOwnerLabel())
        assertEquals("Joint account", item("3", 1, "JOINT").apply {
            applyConfigs(configs.copy(removeMemberNumberForJointAcct = true), false) }.getOwnerLabel())
    }
}
