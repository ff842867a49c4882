package com.banking.bankinglibrary.mfa

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import unnamed.mfaColors

/**
 * One shared content lambda for a button, reused by callers instead of being built again on each
 * use.
 */
object ContinueButtonSingletons {
    // Button content showing the "Continue" label in the themed text color
    val continueButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Continue",
            color = MaterialTheme.mfaColors.buttonTextColor,
        )
    }
}
