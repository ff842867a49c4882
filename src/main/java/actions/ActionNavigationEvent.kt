package actions

import com.banking.core.models.response.ActionModel

/**
 * A request to open what an action link leads to, with the account of the card it was picked on.
 */
data class ActionNavigationEvent(val action: ActionModel?, val id: String?)
