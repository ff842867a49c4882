package unnamed

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.banking.bankinglibrary.R

/**
 * The colours the MFA and password screens use beside the Material palette.
 */
class MfaExtendedColors(
    val buttonBackground: Color,
    val buttonText: Color
)

/**
 * The theme of the MFA and password screens: the Material palette in the brand colour, and the
 * extended colours.
 */
object MfaThemeHelper {
    private val LocalMfaExtendedColors = staticCompositionLocalOf {
        MfaExtendedColors(buttonBackground = Color(0xFF00539B), buttonText = Color.White)
    }

    @Composable
    fun MfaTheme(content: @Composable () -> Unit) {
        MaterialTheme(
            colors = lightColors(primary = colorResource(R.color.primary_color)),
            typography = Typography(h2 = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold)),
            content = content
        )
    }

    @Suppress("UNUSED_PARAMETER")
    @Composable
    @ReadOnlyComposable
    fun getExtendedColors(theme: MaterialTheme): MfaExtendedColors = LocalMfaExtendedColors.current
}
