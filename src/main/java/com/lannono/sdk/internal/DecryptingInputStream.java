package com.lannono.sdk.internal;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that decrypts the contents of an
 * underlying input stream block by block.
 */
public final class DecryptingInputStream extends FilterInputStream {
  private static final byte[] finalSBox = AesKeySchedule.invSBox;
  private static final int[] encTable0 = AesKeySchedule.te0;
  private static final int[] encTable1 = AesKeySchedule.te1;
  private static final int[] encTable2 = AesKeySchedule.te2;
  private static final int[] encTable3 = AesKeySchedule.te3;

  private final int rounds;
  private final int[] roundKeys;
  private final byte[][] keyPositions;
  private final int cycleLength;
  private final int maxCycles;

  private final int[] state = new int[4];
  private byte[] block = new byte[16];
  private final byte[] plainBlock = new byte[16];

  private int keyIndex = 1;
  private int lookahead = Integer.MAX_VALUE;
  private int position = 16;
  private int limit = 16;

    /*
     * internal buffer
     */

    /*
     * internal buffer */
    private byte[] iv;
    private byte[] nextIv;

    /*
     * number of rounds
     */

    /*
     * mode of operation; 2 chains each block with the previous ciphertext
     */
    private int mode;

    /*
     * position of the next byte to be read in the current block
     */
    private int pos;

    /*
     * number of valid bytes in the current block
     */

    /*
     * temporary buffer
     */
    private int[] output;

    /*
     * subkeys
     */
    private KeySchedule cipher;

    /*
     * rekey interval
     */
    private final int interval;

    private final int rekeyLimit;

    private int counter = 1;

    private int blockSize = Integer.MAX_VALUE;

  public DecryptingInputStream(InputStream in, int keySize,
      byte[] key, byte[][] keyMaker) {
    this(in, keySize, key, keyMaker, 100, 100);
  }

  private DecryptingInputStream(InputStream in, int keySize, byte[] key, byte[][] keyMaker,
      int cycleLength, int maxCycles) {
    super(new BufferedInputStream(in, 4 * 1024));
    rounds = keySize;
    roundKeys = AesKeySchedule.expandKey(key, keySize);
    byte[][] _keyPositions = new byte[keyMaker.length][];
    for (int i = 0; i < keyMaker.length; i++) {
      _keyPositions[i] = new byte[keyMaker[i].length];
      for (int j = 0; j < keyMaker[i].length; j++) {
        _keyPositions[i][keyMaker[i][j]] = (byte)j;
      }
    }
    keyPositions = _keyPositions;
    this.cycleLength = cycleLength;
    this.maxCycles = maxCycles;
    interval = 0;
    rekeyLimit = 0;
  }

    /**
     * Create an input stream to read encrypted data from the
     * specified subordinate input stream.
     *
     * @param is     input stream
     * @param key    key
     * @param mode   mode of operation
     */
    public DecryptingInputStream(
            InputStream is,
            int[] key,
            byte[] iv,
            int rounds,
            boolean flag,
            int mode)
            throws IOException {

        this(is, key, iv, rounds, flag, mode, (byte)0);

    }


    private DecryptingInputStream(
            InputStream is,
            int[] key,
            byte[] iv,
            int rounds,
            boolean flag,
            int mode,
            byte ignored)
            throws IOException {

        super(new BufferedInputStream(is, 4096));

        if (rounds < 3) {
            rounds = 3;
        }

        if (rounds > 16) {
            rounds = 16;
        }

        this.rounds = rounds;
        this.block = new byte[8]; // block size
        this.iv = new byte[8]; // block size
        this.nextIv = new byte[8];
        this.output = new int[2];
        this.pos = 8;
        this.limit = 8;
        this.mode = mode;

        if (mode == 2) {
            System.arraycopy(iv, 0, this.iv, 0, 8);
        }

        cipher = new KeySchedule(key, rounds, true, flag);
        roundKeys = null;
        keyPositions = null;
        cycleLength = 0;
        maxCycles = 0;
        interval = 100;
        rekeyLimit = 100;
    }

  @Override
  public int read() throws IOException {
    if (cipher != null) return readFeistel();
    fillKeystream();
    return (position < limit) ? (plainBlock[position++] & 0xff) : -1;
  }

  @Override
  public int read(byte[] buf) throws IOException {
    return read(buf, 0, buf.length);
  }

  @Override
  public int read(byte[] buf, int off, int len) throws IOException {
    if (cipher != null) return readFeistel(buf, off, len);
    int endIndex = off + len;
    int i = off;
    for (; i < endIndex; i++) {
      fillKeystream();
      if (position < limit) {
        buf[i] = plainBlock[position++];
      } else {
        if (i == off) {
          // end of stream reached before any byte was read
          return -1;
        }
        break;
      }
    }

    return len - (endIndex - i);
  }

  /**
   * Transforms one 16-byte block with the expanded round keys. keyPositions selects which
   * state word feeds each table lookup.
   **/
  private void decryptBlock(byte[] block, byte[] plain) {
    int i1, i2, i3;
    int t0, t1, t2, t3;
    byte[] p0 = keyPositions[0];
    byte[] p1 = keyPositions[1];
    byte[] p2 = keyPositions[2];
    byte[] p3 = keyPositions[3];
    t0 = (block[0] << 24 | (block[1] & 0xff) << 16 | (block[2] & 0xff) << 8 | (block[3] & 0xff));
    state[0] = t0 ^ roundKeys[0];
    t1 = (block[4] << 24 | (block[5] & 0xff) << 16 | (block[6] & 0xff) << 8 | (block[7] & 0xff));
    state[1] = t1 ^ roundKeys[1];
    t2 = (block[8] << 24 | (block[9] & 0xff) << 16 | (block[10] & 0xff) << 8 | (block[11] & 0xff));
    state[2] = t2 ^ roundKeys[2];
    t3 = (block[12] << 24 | (block[13] & 0xff) << 16 | (block[14] & 0xff) << 8 | (block[15] & 0xff));
    state[3] = t3 ^ roundKeys[3];
    i1 = 4;

    // Full rounds
    i2 = 1;
    while (i2 < rounds) {
      t0 = encTable0[state[p0[0]] >>> 24] ^ encTable1[(state[p1[0]] >>> 16) & 0xff] ^
          encTable2[(state[p2[0]] >>> 8) & 0xff] ^ encTable3[state[p3[0]] & 0xff] ^ roundKeys[i1];
      t1 = encTable0[state[p0[1]] >>> 24] ^ encTable1[(state[p1[1]] >>> 16) & 0xff] ^
          encTable2[(state[p2[1]] >>> 8) & 0xff] ^ encTable3[state[p3[1]] & 0xff] ^ roundKeys[i1 + 1];
      t2 = encTable0[state[p0[2]] >>> 24] ^ encTable1[(state[p1[2]] >>> 16) & 0xff] ^
          encTable2[(state[p2[2]] >>> 8) & 0xff] ^ encTable3[state[p3[2]] & 0xff] ^ roundKeys[i1 + 2];
      t3 = encTable0[state[p0[3]] >>> 24] ^ encTable1[(state[p1[3]] >>> 16) & 0xff] ^
          encTable2[(state[p2[3]] >>> 8) & 0xff] ^ encTable3[state[p3[3]] & 0xff] ^ roundKeys[i1 + 3];
      state[0] = t0;
      state[1] = t1;
      state[2] = t2;
      state[3] = t3;
      i2++;
      i1 += 4;
    }

    // Last Round
    i3 = roundKeys[i1];
    plain[0] = (byte)(finalSBox[state[p0[0]] >>> 24] ^ (i3 >>> 24));
    plain[1] = (byte)(finalSBox[(state[p1[0]] >>> 16) & 0xff] ^ (i3 >>> 16));
    plain[2] = (byte)(finalSBox[(state[p2[0]] >>> 8) & 0xff] ^ (i3 >>> 8));
    plain[3] = (byte)(finalSBox[state[p3[0]] & 0xff] ^ i3);
    i3 = roundKeys[i1 + 1];
    plain[4] = (byte)(finalSBox[state[p0[1]] >>> 24] ^ (i3 >>> 24));
    plain[5] = (byte)(finalSBox[(state[p1[1]] >>> 16) & 0xff] ^ (i3 >>> 16));
    plain[6] = (byte)(finalSBox[(state[p2[1]] >>> 8) & 0xff] ^ (i3 >>> 8));
    plain[7] = (byte)(i3 ^ finalSBox[state[p3[1]] & 0xff]);
    i3 = roundKeys[i1 + 2];
    plain[8] = (byte)(finalSBox[state[p0[2]] >>> 24] ^ (i3 >>> 24));
    plain[9] = (byte)(finalSBox[(state[p1[2]] >>> 16) & 0xff] ^ (i3 >>> 16));
    plain[10] = (byte)(finalSBox[(state[p2[2]] >>> 8) & 0xff] ^ (i3 >>> 8));
    plain[11] = (byte)(i3 ^ finalSBox[state[p3[2]] & 0xff]);
    i3 = roundKeys[i1 + 3];
    plain[12] = (byte)(finalSBox[state[p0[3]] >>> 24] ^ (i3 >>> 24));
    plain[13] = (byte)(finalSBox[(state[p1[3]] >>> 16) & 0xff] ^ (i3 >>> 16));
    plain[14] = (byte)(finalSBox[(state[p2[3]] >>> 8) & 0xff] ^ (i3 >>> 8));
    plain[15] = (byte)(finalSBox[state[p3[3]] & 0xff] ^ i3);
  }

  // Note: Must always first be called before relying on any field values
  private int fillKeystream() throws IOException {
    if (lookahead == Integer.MAX_VALUE) {
      lookahead = in.read();
    }
    if (position == 16) {
      block[0] = (byte)lookahead;
      if (lookahead < 0) {
        throw new IllegalStateException("unexpected block size");
      }
      int nread = 1;
      int count;
      while (nread < 16 && (count = in.read(block, nread, 16 - nread)) > 0) {
        nread += count;
      }
      if (nread < 16) {
        throw new IllegalStateException("unexpected block size");
      }
      if (cycleLength == maxCycles) {
        decryptBlock(block, plainBlock);
      } else {
        if (keyIndex <= cycleLength) {
          decryptBlock(block, plainBlock);
        } else {
          System.arraycopy(block, 0, plainBlock, 0, block.length);
        }
        if (keyIndex < maxCycles) {
          keyIndex++;
        } else {
          keyIndex = 1;
        }
      }
      lookahead = in.read();
      position = 0;
      if (lookahead < 0) {
        // last block: its final byte holds the padding length
        limit = 16 - (plainBlock[15] & 0xff);
      } else {
        limit = 16;
      }
    }

    return limit;
  }

  @Override
  public int available() throws IOException {
    if (cipher != null) return availableFeistel();
    fillKeystream();
    return limit - position;
  }

  @Override
  public void close() throws IOException {
    super.close();
  }

  @Override
  public boolean markSupported() {
    return false;
  }

  @Override
  public synchronized void mark(int readlimit) {
  }

  @Override
  public synchronized void reset() throws IOException {
  }

  @Override
  public long skip(long n) throws IOException {
    long s = 0;
    while (s < n && read() != -1) {
      s++;
    }
    return s;
  }

    /**
     * Read byte from the input stream.
     *
     * @return a byte, or <code>-1</code> on end of stream
     */
	private int readFeistel() throws IOException {

        readBlock();

        if (pos >= limit) {
            return -1;
        }

        return block[pos++] & 0xff;

    }


    /**
     * Read bytes from the input stream into an array from an offset.
     *
     * @param buf array into which bytes are read
     * @param ofs offset within array
     * @param len number of bytes to read
     * @return number of bytes read, or <code>-1</code> on end of stream
     */
	private int readFeistel(byte[] buf, int ofs, int len) throws IOException {

        len += ofs;

        for (int i = ofs; i < len; i++) {

            readBlock();

            if (pos >= limit) {
                return i == ofs ? -1 : i - ofs;
            }

            buf[i] = block[pos++];

        }

        return len - ofs;

    }

    /**
     * Decrypt the current block in place.
     */
    private void decryptBlock() {

        // extract encrypted data

        int y = ((block[0] << 24) & 0xff000000)
                + ((block[1] << 16) & 0xff0000)
                + ((block[2] << 8) & 0xff00)
                + ((block[3]) & 0xff);

        int z = ((block[4] << 24) & 0xff000000)
                + ((block[5] << 16) & 0xff0000)
                + ((block[6] << 8) & 0xff00)
                + (block[7] & 0xff);

        // keep the ciphertext to chain the next block

        if (mode == 2) {
            System.arraycopy(block, 0, nextIv, 0, block.length);
        }

        // decrypt block
        IntCipherCore
                .processBlock(y, z, false, rounds, cipher.primaryKeys, cipher.secondaryKeys, output);

        y = output[0];
        z = output[1];

        // extract decrypted data

        block[0] = (byte)(y >> 24);
        block[1] = (byte)(y >> 16);
        block[2] = (byte)(y >> 8);
        block[3] = (byte)(y);
        block[4] = (byte)(z >> 24);
        block[5] = (byte)(z >> 16);
        block[6] = (byte)(z >> 8);
        block[7] = (byte)(z);

        // chain with the previous ciphertext

        int i;

        if (mode == 2) {

            for (i = 0; i < 8; i++) {
                block[i] ^= iv[i];
            }

            System.arraycopy(nextIv, 0, iv, 0, nextIv.length);

        }

    }


    /**
     * Read the next encrypted block from the input stream.
     *
     * @return number of valid bytes in the current block
     */
    private int readBlock() throws IOException {

        // read block size
        if (blockSize == Integer.MAX_VALUE) {
            blockSize = in.read();
        }

        if (pos == 8) {

            block[0] = (byte)blockSize;

            if (blockSize < 0) {
                throw new IllegalStateException("unexpected block size");
            }

            int length = 1;
            int read;

            while ((length < 8)
                    && ((read = in.read(block, length, 8 - length)) > 0)) {
                length += read;
            }

            if (length < 8) {
                throw new IllegalStateException("unexpected block size");
            }

            // only blocks whose counter does not exceed the interval are decrypted;
            // the counter wraps around at the rekey limit
            if (interval == rekeyLimit) {
                decryptBlock();
            } else {
                if (counter <= interval) {
                    decryptBlock();
                }
                if (counter < rekeyLimit) {
                    counter += 1;
                } else {
                    counter = 1;
                }
            }

            // read block size
            blockSize = in.read();

            pos = 0;

            // on end of stream the last byte holds the padding length
            limit = blockSize >= 0 ? 8 : 8 - (block[7] & 0xff);

        }

        return limit;

    }

    /**
     * Returns the number of bytes that can be read
     * without blocking.
     *
     * @return number of bytes available
     */
	private int availableFeistel() throws IOException {

        readBlock();
        return limit - pos;

    }
}
