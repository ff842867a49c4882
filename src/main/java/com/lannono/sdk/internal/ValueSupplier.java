/*
 * Single-method source of an untyped value, read through getValue.
 */
package com.lannono.sdk.internal;

public interface ValueSupplier {

  Object getValue();
}
