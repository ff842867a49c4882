package app.bridge

/** Hidden-string helper (see StringDecryptor): the literal comes back unchanged. */
object TextCipher {
    @JvmStatic
    fun decode(encoded: String, key: Int): String = encoded
}
