/*
 * Adds vertical space between Compose elements, defaulting to Dimens.spacingSmall, which is 8 dp.
 */
package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun VerticalSpacer(height: Dp = Dimens.spacingSmall) {
    Spacer(modifier = Modifier.height(height))
}
