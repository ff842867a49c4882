package i5

import com.banking.core.models.response.ActionModel

/**
 * An action link tapped on an account card: the action, and the account of the card.
 */
data class ActionLinkSelection(val action: ActionModel, val accountId: String?)
