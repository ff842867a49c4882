/*
 * Shows a key and its value side by side; set replaces both texts on each call, and a null shows
 * as empty text.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import melrovan.KeyValueTextBinding

/** A key/value pair shown side by side (horizontal_key_value_text_view). */
class HorizontalKeyValueTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val binding = KeyValueTextBinding.inflate(LayoutInflater.from(context), this, true)

    fun set(key: String?, value: String?) {
        binding.keyText.text = key
        binding.valueText.text = value
    }
}
