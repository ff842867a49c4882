package textutil

/** Null-safe text comparison. */
object StringUtil {
    @JvmStatic
    fun isEqual(first: String?, second: String?): Boolean = first == second
}
