package unnamed

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * The colours the app's Compose screens use beside the Material palette.
 */
class CustomColors(
    val primaryButton: Color,
    val onPrimaryButton: Color,
    val bannerBackground: Color,
    val secondaryText: Color
)

/**
 * Provided by the screen's theme; the defaults are the app's own brand colours.
 */
val LocalCustomColors = staticCompositionLocalOf {
    CustomColors(
        primaryButton = Color(0xFF00539B),
        onPrimaryButton = Color.White,
        bannerBackground = Color(0xFF3A3A3A),
        secondaryText = Color(0xFF5B5B5B)
    )
}

val MaterialTheme.customColors: CustomColors
    @Composable
    @ReadOnlyComposable
    get() = LocalCustomColors.current
