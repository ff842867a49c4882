package com.banking.core.ui.dialogs

/** The icon over a dialog's title. */
enum class IconDrawableType(val drawable: Int) {
    INFO_ICON(android.R.drawable.ic_dialog_info),
    WARNING_ICON(android.R.drawable.ic_dialog_alert)
}
