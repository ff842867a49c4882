/*
 * Empty SdkFeature implementation that adds no members of its own.
 */
package com.lannono.sdk.internal;

public final class DefaultSdkFeature implements SdkFeature {
}
