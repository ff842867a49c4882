package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.banking.bankinglibrary.R

/**
 * The building blocks of the MFA and password screens.
 */
object MfaComposables {
    /**
     * A full-width field whose hint is its label; a password field masks its text.
     */
    @Composable
    fun TextInputField(
        value: String,
        hint: String,
        isPassword: Boolean = false,
        keyboardType: KeyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text,
        onValueChange: (String) -> Unit
    ) {
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(hint) },
            singleLine = true,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType)
        )
    }

    /**
     * The label of a screen's main button.
     */
    @Composable
    fun ButtonLabel(modifier: Modifier = Modifier, text: String = stringResource(R.string.mfa_continue_label)) {
        Text(
            text = text,
            modifier = modifier,
            color = MfaThemeHelper.getExtendedColors(MaterialTheme).buttonText,
            style = MaterialTheme.typography.button
        )
    }
}
