package com.lannono.util;

/**
 * Converts bytes to hex text in one case, with an optional separator between bytes, and back.
 */
public final class HexConverter {
    public enum OutputCase {
        UPPERCASE, LOWERCASE
    }

    private final OutputCase outputCase;
    private final Character separator;

    public HexConverter(OutputCase outputCase) {
        this.outputCase = outputCase;
        this.separator = null;
    }

    public HexConverter(OutputCase outputCase, char separator) {
        this.outputCase = outputCase;
        this.separator = separator;
    }

    public String toHex(byte[] bytes) {
        String format = outputCase == OutputCase.UPPERCASE ? "%02X" : "%02x";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && separator != null) {
                builder.append(separator.charValue());
            }
            builder.append(String.format(format, bytes[i]));
        }
        return builder.toString();
    }

    /** The hex of the text's UTF-8 bytes. */
    public String convert(String text) {
        return toHex(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Reads hex text (either case, without separators) into bytes. */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
