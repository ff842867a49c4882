/*
 * Integer codes per display state; declaration order isn't numeric, so match on value, never on
 * ordinal.
 */
package com.lannono.datacollector.deviceinfo.model

enum class DisplayState(val value: Int) {
    STATE_DOZE(3),
    STATE_DOZE_SUSPEND(4),
    STATE_OFF(1),
    STATE_ON(2),
    STATE_ON_SUSPEND(6),
    STATE_UNKNOWN(0),
    STATE_VR(5),
    STATE_UNDEFINED(-1)
}
