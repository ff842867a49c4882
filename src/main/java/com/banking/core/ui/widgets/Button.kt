package com.banking.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/** The app's button; its look comes from its Style. */
class Button @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialButton(context, attrs) {

    enum class Style {
        PRIMARY,
        SECONDARY
    }
}
