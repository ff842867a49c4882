package com.lannono.sdk.internal

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class DecryptingInputStreamTest {

    private val key = ByteArray(16) { (it * 7 + 1).toByte() }

    // Inverse ShiftRows: table k reads state word (column + 4 - k) % 4.
    private val keyMaker = Array(4) { k -> ByteArray(4) { j -> ((j + k) % 4).toByte() } }

    private fun aesEncrypt(plain: ByteArray): ByteArray =
        Cipher.getInstance("AES/ECB/PKCS5Padding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
            doFinal(plain)
        }

    @Test
    fun aesBlocksDecryptAndPaddingIsDropped() {
        val plain = "The quick brown fox jumps over the lazy dog".toByteArray()
        val stream = DecryptingInputStream(ByteArrayInputStream(aesEncrypt(plain)), 10, key, keyMaker)
        assertArrayEquals(plain, stream.readBytes())
        assertEquals(-1, stream.read())
    }

    @Test
    fun feistelBlocksDecryptWithTheTablesTheFlagAsksFor() {
        val words = intArrayOf(0x01234567, 0x0f1e2d3c, 0x4b5a6978)
        val schedule = KeySchedule(words, 8, true, true)
        val out = IntArray(2)
        // "secret!" and its one byte of padding, as one block
        IntCipherCore.processBlock(0x73656372, 0x65742101, true, 8, schedule.primaryKeys, schedule.secondaryKeys, out)
        val block = ByteBuffer.allocate(8).putInt(out[0]).putInt(out[1]).array()
        val stream = DecryptingInputStream(ByteArrayInputStream(block), words, ByteArray(8), 8, true, 1)
        assertArrayEquals("secret!".toByteArray(), stream.readBytes())
    }

    @Test(expected = IllegalStateException::class)
    fun truncatedBlockIsRejected() {
        val cut = aesEncrypt(ByteArray(20)).copyOf(20)
        DecryptingInputStream(ByteArrayInputStream(cut), 10, key, keyMaker).readBytes()
    }
}
