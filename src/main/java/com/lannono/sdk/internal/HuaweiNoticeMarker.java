/*
 * Empty final NoticeMarker implementation; only its type distinguishes it.
 */
package com.lannono.sdk.internal;

public final class HuaweiNoticeMarker implements NoticeMarker {
}
