package app.bridge

/** Hidden-string helper (see StringDecryptor): the literal comes back unchanged. */
object TextDecoder {
    @JvmStatic
    fun decode(key: Int, encoded: String): String = encoded

    @JvmStatic
    fun seed(): Int = 1
}
