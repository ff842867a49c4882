/*
 * Composable building blocks for the MFA and password screens. Colours are read from
 * MaterialTheme.mfaColors, which falls back to the LocalMfaColors defaults when no theme provides
 * them, and spacing comes from MfaSpacing. State is hoisted: every field and selector shows only
 * the value it is given and reports changes through a callback, so the caller must store the new
 * value and recompose. The link texts start activities from the passed Context and add
 * FLAG_ACTIVITY_NEW_TASK, so a non-activity context can launch them.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

/** The building blocks of the MFA and password screens. */
object MfaComposables {

    /**
     * Uses the theme's h6 style, so its size follows the enclosing MaterialTheme typography.
     */
    @Composable
    fun Header(text: String) {
        Text(text = text, style = MaterialTheme.typography.h6)
    }

    /**
     * Uses a fixed colour literal and a 1 dp thickness, neither taken from the theme.
     */
    @Composable
    fun HorizontalDivider() {
        Divider(color = Color(0xFFDDDDDD), thickness = 1.dp)
    }

    @Composable
    fun ButtonLabel(modifier: Modifier = Modifier, text: String = "Submit") {
        Text(text = text, modifier = modifier, color = MaterialTheme.mfaColors.buttonTextColor)
    }

    /**
     * Tapping outside, back and the single button all run onDismiss. The dialog stays on screen
     * until the caller stops composing it.
     */
    @Composable
    fun ErrorDialog(title: String, message: String, buttonText: String, onDismiss: () -> Unit) {
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(title) },
            text = { Text(message) },
            confirmButton = { TextButton(onClick = onDismiss) { Text(buttonText) } }
        )
    }

    /** A labelled field; a password field masks what is typed. */
    @Composable
    fun TextInputField(
        value: String,
        hint: String,
        isPassword: Boolean = false,
        keyboardType: KeyboardType = KeyboardType.Text,
        onValueChange: (String) -> Unit
    ) {
        // A password field ignores keyboardType, using KeyboardType.Password and masking the text.
        // Any other field keeps the given keyboard type and shows its text unchanged. The field is
        // single-line and fills the width.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            label = { Text(hint) },
            singleLine = true,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboardType),
            modifier = Modifier.fillMaxWidth()
        )
    }

    /**
     * Unlike TextInputField, this field takes its modifier and IME action from the caller (Done by
     * default) and never masks. text is the current value and textFieldText is the label.
     */
    @Composable
    fun InputTextField(
        modifier: Modifier = Modifier,
        text: String,
        textFieldText: String,
        keyboardType: KeyboardType = KeyboardType.Text,
        imeAction: ImeAction = ImeAction.Done,
        onValueChange: (String) -> Unit
    ) {
        OutlinedTextField(
            value = text,
            onValueChange = onValueChange,
            label = { Text(textFieldText) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
            modifier = modifier
        )
    }

    /** The dialing code (tapping it opens the country list) beside the number field. */
    @Composable
    fun PhoneNumberField(
        countryCode: String,
        phoneNumber: String,
        onValueChange: (String) -> Unit,
        onCountryCodeClick: () -> Unit
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(MfaSpacing.small),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // clickable comes before padding in the chain, so the padded area around the code also
            // responds to taps.
            Text(
                text = countryCode,
                modifier = Modifier.clickable(onClick = onCountryCodeClick).padding(MfaSpacing.small),
                style = MaterialTheme.typography.subtitle1
            )
            // Weight 1f lets the number field take all the width the dialing code leaves in the
            // row.
            InputTextField(
                modifier = Modifier.weight(1f),
                text = phoneNumber,
                textFieldText = "Phone number",
                keyboardType = KeyboardType.Phone,
                onValueChange = onValueChange
            )
        }
    }

    /** Two radio options; the selected one is the option's label. */
    @Composable
    fun DeliveryMethodSelector(
        firstOption: String,
        secondOption: String,
        selectedOption: MutableState<String>,
        onOptionSelected: (String) -> Unit
    ) {
        Column {
            // Selection works by string equality. The row whose label equals selectedOption.value
            // is checked, so a value matching neither option checks no row, and two identical
            // options are checked together.
            listOf(firstOption, secondOption).forEach { option ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(selected = selectedOption.value == option, onClick = { onOptionSelected(option) })
                        .padding(vertical = MfaSpacing.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onClick is null because the whole row is selectable. The row's click only
                    // calls onOptionSelected, which must write selectedOption for the mark to
                    // move.
                    RadioButton(selected = selectedOption.value == option, onClick = null)
                    Text(text = option, modifier = Modifier.padding(start = MfaSpacing.small))
                }
            }
        }
    }

    /** A text whose linkText part opens url in the browser. */
    @Composable
    fun LinkText(
        text: String,
        linkText: String,
        isAlignCenter: Boolean,
        url: String,
        textStyle: TextStyle,
        context: Context
    ) {
        // Only the first occurrence counts. A result of -1 leaves the text unstyled and taps
        // inert, and an empty linkText gives 0 with an empty range, so nothing is clickable. For
        // example, text "Read our terms" with linkText "terms" gives start 9, so offsets 9 to 13
        // open the url.
        val start = text.indexOf(linkText)
        val annotated = buildAnnotatedString {
            append(text)
            if (start >= 0) {
                addStyle(
                    SpanStyle(color = MaterialTheme.mfaColors.linkColor, textDecoration = TextDecoration.Underline),
                    start,
                    start + linkText.length
                )
            }
        }
        // copy merges only the alignment into the caller's textStyle and keeps its other
        // attributes.
        ClickableText(
            text = annotated,
            style = textStyle.copy(textAlign = if (isAlignCenter) TextAlign.Center else TextAlign.Start),
            onClick = { offset ->
                if (start >= 0 && offset in start until start + linkText.length && url.isNotEmpty()) {
                    // This runs only for a tap inside the styled range and a non-empty url.
                    // ACTION_VIEW with the parsed Uri hands the link to whatever app handles it.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
        )
    }

    /** Covers the screen and blocks it while a request runs. */
    @Composable
    fun LoadingOverlay(isLoading: Boolean) {
        // When isLoading is false nothing is composed, so the overlay takes no space and handles
        // no touches.
        if (isLoading) {
            // The clickable with an empty handler consumes taps so that content underneath cannot
            // be used while loading. This only works if the overlay is drawn after, and so above,
            // that content, for example as the last child of a Box.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x66000000))
                    .clickable(enabled = true, onClick = {}),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * Spans the full width in the theme's body1 style, so text alignment is measured against the whole
 * row.
 */
@Composable
fun BodyText(text: String) {
    Text(text = text, style = MaterialTheme.typography.body1, modifier = Modifier.fillMaxWidth())
}

/**
 * Sets SemiBold directly, which overrides the weight of the subtitle1 style.
 */
@Composable
fun InstructionText(text: String) {
    Text(text = text, style = MaterialTheme.typography.subtitle1, fontWeight = FontWeight.SemiBold)
}

/** Phone or e-mail; the selection holds the chosen type's info. */
@Composable
fun ContactMethodSelector(
    phoneInfo: String,
    emailInfo: String,
    selectedOption: MutableState<String>,
    onOptionSelected: (String) -> Unit
) {
    // Delegates to DeliveryMethodSelector, so the selection holds the phoneInfo or emailInfo
    // string itself, not a ContactType.
    MfaComposables.DeliveryMethodSelector(phoneInfo, emailInfo, selectedOption, onOptionSelected)
}

@Composable
fun ExitAlertDialog(
    dialogTitle: String,
    dialogText: String,
    positiveButtonText: String,
    onConfirm: () -> Unit,
    cancelButtonText: String,
    onDismiss: () -> Unit
) {
    // Only the positive button runs onConfirm. Tapping outside, back and the cancel button all run
    // onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(dialogTitle) },
        text = { Text(dialogText) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(positiveButtonText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(cancelButtonText) } }
    )
}

/** A sentence whose buttonText part dials onClickText. */
@Composable
fun SupportLinkText(
    primaryText: String,
    buttonText: String,
    isAlignCenter: Boolean,
    onClickText: String,
    context: Context
) {
    // As in LinkText, only the first occurrence of buttonText is styled, bold in the link colour,
    // and made tappable. A result of -1 leaves the sentence plain.
    val start = primaryText.indexOf(buttonText)
    val annotated = buildAnnotatedString {
        append(primaryText)
        if (start >= 0) {
            addStyle(SpanStyle(color = MaterialTheme.mfaColors.linkColor, fontWeight = FontWeight.Bold), start, start + buttonText.length)
        }
    }
    ClickableText(
        text = annotated,
        modifier = Modifier.fillMaxWidth(),
        style = MaterialTheme.typography.body1.copy(textAlign = if (isAlignCenter) TextAlign.Center else TextAlign.Start),
        onClick = { offset ->
            if (start >= 0 && offset in start until start + buttonText.length) {
                // Keeps only digits and plus signs before building the tel: URI, so
                // "1-800-555-0100" becomes "18005550100". ACTION_DIAL opens the dialer with the
                // number filled in and does not place the call.
                context.startActivity(
                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + onClickText.filter { it.isDigit() || it == '+' }))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    )
}

/** A contact option: its label and a button for each action the service allows on it. */
@Composable
fun ContactOptionItem(mfaContactOption: MfaContactOption, onClick: (ContactOptionAction) -> Unit) {
    // Shows one TextButton per entry of contactActions, in list order, and each button passes its
    // own action to onClick. An empty list leaves just the label and the divider.
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = mfaContactOption.label, style = MaterialTheme.typography.subtitle1)
        Row(horizontalArrangement = Arrangement.spacedBy(MfaSpacing.small)) {
            mfaContactOption.contactActions.forEach { action ->
                TextButton(onClick = { onClick(action) }) { Text(action.label) }
            }
        }
        // Every item ends with the divider, so the last item in a list is followed by a line as
        // well.
        MfaComposables.HorizontalDivider()
    }
}
