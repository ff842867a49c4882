package app.memory

/**
 * The bounds of a pool of decoded images: at most maxCount entries taking at most maxSize bytes.
 */
class MemoryPool(val maxCount: Int, val maxSize: Int)
