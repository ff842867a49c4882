/*
 * Hashes text with MD5 over its UTF-8 bytes and returns the digest as hex; the class only holds
 * static methods and cannot be instantiated.
 */
package mobilesecurity;

import com.di.mobilesdk.exceptions.SecurityException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Security primitives the login falls back on. */
public final class MobileSecurity {

    private MobileSecurity() {
    }

    /** The MD5 digest of the text, as lower-case hex. */
    public static String hash(String input) throws SecurityException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two digits and treats negative bytes as unsigned: 10
                // gives 0a and -1 gives ff, so the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException("MD5 not available", e);
        }
    }
}
