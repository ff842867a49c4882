/*
 * Fills up to three buttons: the first two actions and the first utility, each sending its own
 * ActionModel to the one callback. Any further entries are ignored.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.banking.core.models.response.ActionModel
import melrovan.ActionUtilityBinding

/**
 * The action and utility buttons under an account card (action_utility_view): the card's first
 * two actions and its first utility; buttons without one are hidden.
 */
class ActionUtilityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val binding = ActionUtilityBinding.inflate(LayoutInflater.from(context), this, true)

    fun set(actions: List<ActionModel>, utilities: List<ActionModel>, onSelected: (ActionModel) -> Unit) {
        bindButton(binding.actionButton, actions.getOrNull(0), onSelected)
        bindButton(binding.actionButton2, actions.getOrNull(1), onSelected)
        bindButton(binding.utilityButton, utilities.getOrNull(0), onSelected)
        // For example, one action and no utility shows only actionButton. The view hides entirely
        // only when both lists are empty.
        visibility = if (actions.isEmpty() && utilities.isEmpty()) GONE else VISIBLE
    }

    private fun bindButton(button: android.widget.Button, action: ActionModel?, onSelected: (ActionModel) -> Unit) {
        if (action == null) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.text = action.label?.text
        // Replaced on every call, so a reused view never sends an earlier card's action.
        button.setOnClickListener { onSelected(action) }
    }
}
