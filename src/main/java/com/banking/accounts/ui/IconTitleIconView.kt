package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import melrovan.IconTitleIconBinding

/** A title between a leading and a trailing icon (icon_title_icon_view). */
class IconTitleIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val binding: IconTitleIconBinding = IconTitleIconBinding.inflate(LayoutInflater.from(context), this, true)
}
