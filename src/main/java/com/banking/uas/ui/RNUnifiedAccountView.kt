package com.banking.uas.ui

import android.content.Context
import android.util.AttributeSet
import com.facebook.react.ReactRootView

/** The view the unified account summary's React application is drawn into. */
class RNUnifiedAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ReactRootView(context, attrs)
