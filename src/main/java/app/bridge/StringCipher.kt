package app.bridge

/** Hidden-string helper (see StringDecryptor): the literal comes back unchanged. */
object StringCipher {
    @JvmStatic
    fun decode(key: Int, encoded: String): String = encoded
}
