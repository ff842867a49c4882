package setutil

/**
 * The empty annotation set the JSON adapters look their delegate adapters up with.
 */
object SetUtil {
    @JvmStatic
    fun <T> emptySet(): Set<T> = kotlin.collections.emptySet()
}
