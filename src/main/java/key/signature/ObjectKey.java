/*
 * Wraps any non-null object as a cache Key, feeding its toString text into disk-cache digests and
 * delegating equals and hashCode to the wrapped object.
 */
package key.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import key.Key;
import util.NullChecks;

/** A {@link Key} that wraps an {@link Object}. */
public final class ObjectKey implements Key {
  public final Object object;

  public ObjectKey(@NonNull Object object) {
    this.object = NullChecks.requireNonNull(object);
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // The digest depends only on toString, so two objects with the same text give the same disk
    // key even when equals treats them as different.
    messageDigest.update(object.toString().getBytes(Key.CHARSET));
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof ObjectKey) {
      ObjectKey otherKey = (ObjectKey) other;
      return object.equals(otherKey.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}
