package app.bridge

/** Hidden-string helper (see StringDecryptor): the literal comes back unchanged. */
object StringDecoder {
    @JvmStatic
    fun decode(key: Int, encoded: String): String = encoded

    @JvmStatic
    fun decode(encoded: String, key: Int): String = encoded

    @JvmStatic
    fun seed(): Int = 1
}
