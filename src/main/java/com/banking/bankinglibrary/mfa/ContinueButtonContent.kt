package com.banking.bankinglibrary.mfa

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** The shared "Continue" label of ContinueButtonSingletons, inside a button's row. */
@Composable
fun RowScope.ContinueButtonContent() = ContinueButtonSingletons.continueButtonContent(this)
