/*
 * Checks the credential vault and the hashing helpers in LoginSecurityUtils. The first test makes
 * a vault keyed by the user's hash and salt, then shows that validateCredentials accepts only that
 * password and matches the user name regardless of case. The second pins the hash, hex and salt
 * formats.
 */
package loginsecurity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginSecurityUtilsTest {
    @Test
    fun aVaultMadeForTheUserValidatesOnlyItsPassword() {
        val key = LoginSecurityUtils.realHash("ann")
        val salt = LoginSecurityUtils.getSalt2("ann")
        assertTrue(LoginSecurityUtils.createVault(key, "pw-1", salt))
        // A second vault for the same key is refused, so the vault keeps pw-1, as the checks below
        // confirm.
        assertFalse(LoginSecurityUtils.createVault(key, "pw-2", salt))
        // Upper-case "Ann" still finds the vault made for "ann".
        assertTrue(LoginSecurityUtils.validateCredentials("Ann", "pw-1"))
        assertFalse(LoginSecurityUtils.validateCredentials("Ann", "pw-2"))
        assertFalse(LoginSecurityUtils.validateCredentials("bob", "pw-1"))
        assertFalse(LoginSecurityUtils.validateCredentials("Ann", ""))
    }

    @Test
    fun hashesAreHexDigests() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", LoginSecurityUtils.realHash("abc"))
        // Each byte becomes two lower-case hex digits, and the leading zero of 0x0f is kept.
        assertEquals("0fa0", LoginSecurityUtils.toHex(byteArrayOf(0x0f, 0xa0.toByte())))
        val hash = LoginSecurityUtils.hashWithStringSalt("secret", "salt")
        assertEquals(64, hash.length)
        assertEquals(hash, LoginSecurityUtils.hashWithStringSalt("secret", "salt"))
        // The salt is 128 characters long even for a user with no vault.
        assertEquals(128, LoginSecurityUtils.getSalt2("nobody").length)
    }
}
