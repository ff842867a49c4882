package com.lannono.sdk.internal;

/**
 * Names the log tag that LogTag hands out.
 */
final class LogTagSource {
}
