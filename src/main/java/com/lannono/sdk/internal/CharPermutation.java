/*
 * Reorders chars by a bitmask: up to four chars whose bit equals beta take the front slots, and
 * the others fill in from slot 4.
 */
package com.lannono.sdk.internal;

public final class CharPermutation {

    public static char[] permute(long bitmask, char[] chars, int beta) {
        char[] peek = new char[chars.length];
        int lead = 0;
        int tail = 4;

        for (int i = 0; i < chars.length; i++) {
            int bit = (int) ((bitmask >>> i) & 1);
            // For arrays shorter than five chars the tail starts full, so every char goes to the
            // lead slots and the order stays unchanged.
            if (bit == beta && lead < 4) {
                peek[lead++] = chars[i];
            } else if (tail < peek.length) {
                peek[tail++] = chars[i];
            } else {
                peek[lead++] = chars[i];
            }
        }
        return peek;
    }

    public int firstIndex;
    public int secondIndex;
}
