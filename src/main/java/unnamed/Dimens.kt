package unnamed

import androidx.compose.ui.unit.dp

/**
 * The spacing steps of the app's Compose screens.
 */
object Dimens {
    val spacingSmall = 8.dp
    val spacingMedium = 16.dp
    val spacingLarge = 24.dp
}
