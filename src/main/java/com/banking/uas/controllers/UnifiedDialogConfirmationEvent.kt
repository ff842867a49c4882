package com.banking.uas.controllers

/** A confirmation dialog's button was pressed; requestCode tells which question it answered. */
data class UnifiedDialogConfirmationEvent(val requestCode: Int)
