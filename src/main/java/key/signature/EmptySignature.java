/*
 * Provides one shared, stateless Key whose updateDiskCacheKey leaves the digest untouched, so
 * combining it with other keys does not change the resulting hash.
 */
package key.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import key.Key;

/** Key that adds nothing to the digest. */
public final class EmptySignature implements Key {

  public static final EmptySignature INSTANCE = new EmptySignature();

  @NonNull
  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
