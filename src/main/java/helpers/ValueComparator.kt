package helpers

/** Null-safe equality of two values. */
object ValueComparator {
    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean = first == second
}
