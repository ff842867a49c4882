package app.bridge

/**
 * Hidden-string helper: the encoded literal and its key are handed in; the decoder itself is not
 * part of the sources, so the literal comes back unchanged.
 */
object StringDecryptor {
    @JvmStatic
    fun decode(encoded: String, key: Int): String = encoded

    @JvmStatic
    fun decrypt(encoded: String, key: Int): String = encoded

    @JvmStatic
    fun decrypt(key: Int, encoded: String): String = encoded

    /** A non-zero value for the callers' `seed * n % seed` tests. */
    @JvmStatic
    fun seed(): Int = 1
}
