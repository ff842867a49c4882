package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The spacing of the MFA and password screens. */
object MfaSpacing {
    val small = 8.dp
    val medium = 16.dp
    val standard = 16.dp
    val standardSpacing = 16.dp
}

/** The colours of the MFA screens beside the Material palette. */
class MfaColors(
    val primary: Color,
    val _defaultPrimaryColor: Color,
    val buttonTextColor: Color,
    val buttonBackground: Color,
    val linkColor: Color
)

/** The colours of the app's own buttons. */
class AppColors(val primaryButton: Color, val onPrimaryButton: Color)

private val brand = Color(0xFF00539B)

val LocalMfaColors = staticCompositionLocalOf {
    MfaColors(
        primary = brand,
        _defaultPrimaryColor = brand,
        buttonTextColor = Color.White,
        buttonBackground = brand,
        linkColor = Color(0xFF0B6BC2)
    )
}

val LocalAppColors = staticCompositionLocalOf { AppColors(primaryButton = brand, onPrimaryButton = Color.White) }

val MaterialTheme.mfaColors: MfaColors
    @Composable
    @ReadOnlyComposable
    get() = LocalMfaColors.current

val MaterialTheme.appColors: AppColors
    @Composable
    @ReadOnlyComposable
    get() = LocalAppColors.current

/** The Material theme of the MFA screens, with their colours provided. */
@Composable
fun MfaTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = lightColors(primary = brand, secondary = brand)) {
        CompositionLocalProvider(LocalMfaColors provides LocalMfaColors.current, content = content)
    }
}

/** The app theme around screens that use the app's button colours. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MfaTheme {
        CompositionLocalProvider(LocalAppColors provides LocalAppColors.current, content = content)
    }
}

/** The MFA theme with a white surface filling the screen. */
@Composable
fun MfaSurface(content: @Composable () -> Unit) {
    MfaTheme {
        Surface(modifier = Modifier.fillMaxSize(), color = Color.White, content = content)
    }
}

/** The theme's entry points for screens outside the mfa package (password change). */
object MfaThemeHelper {
    @Composable
    fun MfaTheme(content: @Composable () -> Unit) = unnamed.MfaTheme(content)

    @Composable
    @ReadOnlyComposable
    fun getExtendedColors(theme: MaterialTheme): MfaColors = theme.mfaColors
}
