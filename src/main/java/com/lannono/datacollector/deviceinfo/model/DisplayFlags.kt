/*
 * Each value is a distinct single bit, so several flags combine into one mask by bitwise OR.
 */
package com.lannono.datacollector.deviceinfo.model

enum class DisplayFlags(val value: Int) {
    FLAG_PRESENTATION(0x0000008),
    FLAG_PRIVATE(0x0000004),
    FLAG_ROUND(0x0000010),
    FLAG_SECURE(0x0000002),
    FLAG_SUPPORTS_PROTECTED_BUFFERS(0x0000001)
}
