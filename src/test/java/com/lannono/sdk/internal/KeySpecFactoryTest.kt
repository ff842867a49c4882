/*
 * Checks that KeySpecFactory picks a factory from the PlatformInfo level and the StrongBox system
 * feature. It also checks that SymmetricKeyStoreCrypto.dispatchKeyParams turns an argument array
 * into a KeyGenParameterSpec for encryption and decryption.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.content.pm.PackageManager
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The key specs: which factory a device gets, and the spec of a symmetric key-store key. */
@RunWith(RobolectricTestRunner::class)
class KeySpecFactoryTest {

    @Test
    fun theFactoryFollowsTheDevicesLevelAndStrongBox() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Level 22 gives a KeyPairSpecFactory. Level 28 without StrongBox gives exactly
        // MessageDigestAlgorithm, compared by class so a subclass would not pass.
        assertTrue(KeySpecFactory.create(context, PlatformInfo(22)) is KeyPairSpecFactory)
        assertEquals(MessageDigestAlgorithm::class.java, KeySpecFactory.create(context, PlatformInfo(28)).javaClass)
        // Once the package manager reports StrongBox, level 28 yields StrongBoxKeyAlgorithm, but
        // level 27 still gets MessageDigestAlgorithm, so in these cases the feature only matters
        // at 28.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE, true)
        assertTrue(KeySpecFactory.create(context, PlatformInfo(28)) is StrongBoxKeyAlgorithm)
        assertEquals(MessageDigestAlgorithm::class.java, KeySpecFactory.create(context, PlatformInfo(27)).javaClass)
    }

    @Test
    fun aSymmetricKeySpecIsForTheAskedModePaddingAndSize() {
        // The array carries alias, block mode, padding, key size and a boolean; the two integer
        // arguments are passed exactly as given. The spec must come back with both purposes, that
        // mode and padding, 256 bits, randomized encryption and StrongBox backing.
        val spec = SymmetricKeyStoreCrypto.dispatchKeyParams(arrayOf<Any>("alias", "GCM", "NoPadding", 256, true), 1709951759, -1709951759, 256) as KeyGenParameterSpec
        assertEquals("alias", spec.keystoreAlias)
        assertEquals(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT, spec.purposes)
        assertArrayEquals(arrayOf("GCM"), spec.blockModes)
        assertArrayEquals(arrayOf("NoPadding"), spec.encryptionPaddings)
        assertEquals(256, spec.keySize)
        assertTrue(spec.isRandomizedEncryptionRequired && spec.isStrongBoxBacked)
    }
}
