package com.banking.core.ui.dialogs

/** A feature's dialog look: the style of the primary button. */
interface DialogConstants {
    val buttonStyle: Int
}
