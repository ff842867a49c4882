/*
 * Empty final NoticeMarker implementation that declares no members.
 */
package com.lannono.sdk.internal;

public final class GenericNoticeMarker implements NoticeMarker {
}
