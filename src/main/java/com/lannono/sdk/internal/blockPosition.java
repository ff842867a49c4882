/*
 * Input stream that decrypts its source in 8-byte blocks using TEA-style Feistel rounds,
 * optionally chaining blocks with an IV when mode is 3. Each read drains the current block and
 * calls fillBuffer for the next one. fillBuffer always reads one byte ahead so it can tell when
 * the final block has arrived; in that block, the last decrypted byte gives the padding length to
 * drop. The source length must be a multiple of 8.
 */
package com.lannono.sdk.internal;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class blockPosition extends FilterInputStream {

  /**
   * Integer.MAX_VALUE means the look-ahead byte has not been read yet; otherwise this holds the
   * byte after the current block, or -1 at end of stream.
   */
  private int nextByte = Integer.MAX_VALUE;

  /**
   * Counts blocks only in the fillBuffer branch taken when resetInterval differs from resetLimit.
   */
  private int blockCounter = 1;

  private byte[] buffer = new byte[8];
  private byte[] iv = new byte[8];
  private byte[] savedBlock = new byte[8];

  /**
   * Both start at 8, so the first read calls fillBuffer to load a block.
   */
  private int bufferPos = 8;
  private int bufferLimit = 8;


  private int key0;
  private int key1;
  private int key2;
  private int key3;

  private int rounds;

  private int mode;

  private final int resetInterval;

  private final int resetLimit;

  /**
   * Keeps the top 16 bits of 0x9e3779b9, that is 0x9e37, which is negative once cast to short.
   */
  private static final short DELTA = (short) (int)
      (0x9e3779b9L >> (32 - 16));


  public blockPosition(InputStream in, int[] key, int keyType,
      byte[] iv, int rounds, int mode) throws IOException {
    // Delegates to the private constructor, which does all the setup.
    this(in, key, keyType, iv, rounds, mode, (byte) 0);
  }

  @Override
  public final int read() throws IOException {
    fillBuffer();
    // The buffer is empty only after the final block has been consumed.
    if (bufferPos >= bufferLimit) {
      return -1;
    }

    byte[] array = buffer;
    int pos = bufferPos;
    bufferPos = pos + 1;
    return array[pos] & 255;
  }

  private blockPosition(InputStream in, int[] key, int keyType,
      byte[] iv, int rounds, int mode, byte var)
      throws IOException {
    super(new BufferedInputStream(in, 4096));

    // Clamps rounds to 5..16: 0 becomes 5 and 32 becomes 16.
    this.rounds = Math.min(Math.max(rounds, 5), 16);
    this.mode = mode;
    // The IV is copied only in mode 3; then it must hold at least 8 bytes.
    if (mode == 3) {
      System.arraycopy(iv, 0, this.iv, 0, 8);
    }
    // key[0] supplies the high 32 bits and key[1] the low 32, so key needs at least two entries.
    long keyParam = ((long) key[0] & 0xFFFFFFFFL) << 32 |
        (long) key[1] & 0xFFFFFFFFL;
    // keyType 0 derives subkeys from shifts and DELTA; any other value is mixed in, e.g. keyType 3
    // gives key1 = key0 * 3 and key2 = key0 ^ 3.
    if (keyType == 0) {
      key0 = (int) keyParam;
      key1 = (int) ((DELTA * (keyParam >> 3)) >> 32);
      key2 = (int) (keyParam >> 32);
      key3 = (int) ((keyParam >> 3) + DELTA);
    } else {
      key0 = (int) keyParam;
      key1 = key0 * keyType;
      key2 = key0 ^ keyType;
      key3 = (int) (keyParam >> 32);
    }

    this.resetInterval = 100;
    this.resetLimit = 100;
  }

  @Override
  public final int read(byte[] b, int off, int len) throws IOException {
    // Returns -1 only when no byte was copied, and a partial count otherwise: len 10 with 6 bytes
    // left stops at i = off + 6 and returns 10 - 4 = 6.
    int limit = off + len;
    int i = off;
    while (i < limit) {
      fillBuffer();
      if (bufferPos >= bufferLimit) {
        if (i == off) {
          return -1;
        }
        return len - (limit - i);
      }

      byte[] array = buffer;
      int pos = bufferPos;
      bufferPos = pos + 1;
      b[i] = array[pos];
      ++i;
    }

    return len;
  }

  // Reads and decrypts the next 8-byte block once the current one is used up.
  private int fillBuffer() throws IOException {
    // The first call reads the look-ahead byte that becomes buffer[0].
    if (nextByte == Integer.MAX_VALUE) {
      nextByte = in.read();
    }

    if (bufferPos == 8) {
      buffer[0] = (byte) nextByte;
      if (nextByte < 0) {
        throw new IllegalStateException("unexpected block size");
      }

      int count = 1;
      do {
        // in.read may return fewer bytes than asked, so this loops until 8 are buffered or the
        // source ends.
        int n = in.read(buffer, count, 8 - count);
        if (n <= 0) {
          break;
        }
        count += n;
      } while (count < 8);

      if (count < 8) {
        throw new IllegalStateException("unexpected block size");
      }

      // Both limits are 100, so this branch decrypts every block.
      if (resetInterval == resetLimit) {
        decryptBlock();
      } else {
        if (blockCounter <= resetInterval) {
          decryptBlock();
        }
        if (blockCounter < resetLimit) {
          ++blockCounter;
        } else {
          blockCounter = 1;
        }
      }

      // The byte after this block decides whether it is the final one.
      nextByte = in.read();
      bufferPos = 0;
      // For example, a final block whose decrypted last byte is 3 gets bufferLimit 5.
      if (nextByte < 0) {
        // The last byte of the final block holds the padding length.
        bufferLimit = 8 - (buffer[7] & 255);
      } else {
        bufferLimit = 8;
      }
    }

    return bufferLimit;
  }

  // Decrypts the buffered block in place; mode 3 chains it with the previous ciphertext block.
  private void decryptBlock() {
    // The ciphertext is saved before decryption because it becomes the next block's IV.
    if (mode == 3) {
      System.arraycopy(buffer, 0, savedBlock, 0, buffer.length);
    }


    // Packs the block as two big-endian ints.
    int v0 = ((buffer[0] << 24) & 0xFF000000) + ((buffer[1] << 16) & 0xFF0000) +
        ((buffer[2] << 8) & 0xFF00) + (buffer[3] & 255);
    int v1 = ((buffer[4] << 24) & 0xFF000000) + ((buffer[5] << 16) & 0xFF0000) +
        ((buffer[6] << 8) & 0xFF00) + (buffer[7] & 255);

    // Each round updates v1 first, then v0; the DELTA multiplier counts down (rounds, rounds - 1,
    // ..., 1), e.g. 5, 4, 3, 2, 1 for 5 rounds.
    for (int i = 0; i < rounds; ++i) {
      v1 -= (v0 + DELTA * (rounds - i)) ^ ((v0 << 4) + key2) ^ ((v0 >>> 5) + key3);
      v0 -= ((v1 << 4) + key0) ^ (v1 + DELTA * (rounds - i)) ^ ((v1 >>> 5) + key1);
    }

    buffer[0] = (byte) (v0 >> 24);
    buffer[1] = (byte) (v0 >> 16);
    buffer[2] = (byte) (v0 >> 8);
    buffer[3] = (byte) v0;
    buffer[4] = (byte) (v1 >> 24);
    buffer[5] = (byte) (v1 >> 16);
    buffer[6] = (byte) (v1 >> 8);
    buffer[7] = (byte) v1;

    // XORs the plaintext with the previous ciphertext, or with the initial IV for the first block,
    // then stores this block's ciphertext as the next IV.
    if (mode == 3) {
      for (int i = 0; i < 8; ++i) {
        buffer[i] ^= iv[i];
      }
      System.arraycopy(savedBlock, 0, iv, 0, savedBlock.length);
    }
  }

  @Override
  public final int available() throws IOException {
    fillBuffer();
    // Can block while fillBuffer reads ahead, and counts only the bytes left in the current block.
    return bufferLimit - bufferPos;
  }

  @Override
  public final boolean markSupported() {
    return false;
  }

  @Override
  public final long skip(long n) throws IOException {
    long i = 0;
    // Skips byte by byte and returns the count actually skipped, which is less than n at end of
    // stream.
    while (i < n && read() != -1) {
      ++i;
    }
    return i;
  }
}
