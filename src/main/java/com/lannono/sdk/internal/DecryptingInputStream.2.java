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

    /*
     * internal buffer
     */
    private byte[] block;

    /*
     * internal buffer */
    private byte[] iv;
    private byte[] nextIv;

    /*
     * number of rounds
     */
    private final int rounds;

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
    private int limit;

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

        this(is, key, iv, rounds, false, mode, (byte)0);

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
        interval = 100;
        rekeyLimit = 100;
    }


    /**
     * Read byte from the input stream.
     *
     * @return a byte, or <code>-1</code> on end of stream
     */
    @Override
	public final int read() throws IOException {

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
    @Override
	public final int read(byte[] buf, int ofs, int len) throws IOException {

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
        CipherCore
                .transform(y, z, false, rounds, cipher.primaryKeys, cipher.secondaryKeys, output);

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
    @Override
	public final int available() throws IOException {

        readBlock();
        return limit - pos;

    }


    /**
     * Mark is not supported.
     */
    @Override
	public final boolean markSupported() {
        return false;
    }

    @Override
	public final long skip(long n) throws IOException {

        long i = 0;

        while ((i < n) && (read() != -1)) {
            i += 1;
        }

        return i;

    }

}
