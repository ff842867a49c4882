package unnamed

import androidx.compose.ui.unit.dp

/**
 * The spacing steps of the MFA and password screens.
 */
object MfaSpacing {
    val small = 8.dp
    val medium = 16.dp
}
