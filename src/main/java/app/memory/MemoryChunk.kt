package app.memory

import java.nio.ByteBuffer

interface MemoryChunk {
    /**
     * Get current size of the memory chunk.
     */
    val size: Int

    /**
     * Get unique id of the memory chunk.
     */
    val uniqueId: Long

    /**
     * Checks whether the memory chunk is closed.
     */
    val isClosed: Boolean

    /**
     * Closes the memory chunk.
     */
    fun close()

    /**
     * reads data from this chunk into given byte array.
     * @param memoryOffset memory offset to read
     * @param byteArray byte array to write
     * @param byteArrayOffset offset to begin writing in array
     * @param count size of data to read
     * @return size of data actually read
     */
    fun read(memoryOffset: Int, byteArray: ByteArray, byteArrayOffset: Int, count: Int): Int

    /**
     * Write data to this chunk from given byte array.
     * @param memoryOffset memory offset to write
     * @param byteArray byte array to read from
     * @param byteArrayOffset offset to begin reading from array
     * @param count size of data to write
     * @return size of data actually written
     */
    fun write(memoryOffset: Int, byteArray: ByteArray, byteArrayOffset: Int, count: Int): Int

    /**
     * Copies data from this chunk to destination chunk.
     * @param offset memory offset to read
     * @param other destination chunk to write to
     * @param otherOffset offset in destination to begin writing
     * @param count size of data to read frm backing chunk
     */
    fun copyTo(offset: Int, other: MemoryChunk, otherOffset: Int, count: Int)

    /**
     * Reads the byte at the given offset.
     */
    fun readByte(offset: Int): Byte

    /**
     * Returns the contents of this chunk as a byte buffer.
     */
    fun asByteBuffer(): ByteBuffer

    /**
     * Returns the native pointer address of the backing memory,
     * or throws an UnsupportedOperationException if there is none.
     */
    @Throws(UnsupportedOperationException::class)
    fun getNativePtr(): Long
}
