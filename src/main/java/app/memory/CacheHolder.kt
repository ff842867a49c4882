package app.memory

/**
 * Holds a lazily created singleton MemoryPool.
 */
object CacheHolder {
    private var defaultSize = 384
    private val maxSize = computeMaxSize()
    @Volatile private var instance: MemoryPool? = null

    @JvmStatic
    fun getInstance(): MemoryPool {
        if (instance == null) {
            synchronized(CacheHolder::class.java) {
                if (instance == null) {
                    instance = MemoryPool(
                        defaultSize, maxSize)
                }
            }
        }
        return instance!!
    }

    /**
     * Computes the maximum pool size from the max heap size.
     */
    fun computeMaxSize(): Int {
        val memClass = Math.min(
            Runtime.getRuntime().maxMemory(),
            Integer.MAX_VALUE.toLong()
        ).toInt()

        return if (memClass > 16 * 1024 * 1024) {
            // For more than 16MB
            memClass / 4 * 3
        } else {
            memClass / 2
        }
    }
}
