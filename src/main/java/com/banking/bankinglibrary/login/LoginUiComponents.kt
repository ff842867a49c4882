/*
 * Jetpack Compose pieces for a login flow: a pre-login screen, underlined text fields, rows of
 * buttons and switches, and a message-of-the-day banner with a bottom sheet.
 * MessageOfDayBottomSheet owns the sheet state and a coroutine scope and passes both into
 * PreLoginScreen, so a tap on the banner there can open a sheet drawn outside that layout. Both
 * PasswordTextField overloads and UsernameTextField draw through BasicTextFieldUnderlined and pass
 * it a remembered interaction source, which drives the focus colors of the label and underline.
 * ButtonRow embeds BiometricLoginFragment through an Android view, and the host activity must
 * implement IFSActivityController. sideMarginForTabletLandscape supplies horizontal margins that
 * change with screen orientation.
 */
package com.banking.bankinglibrary.login

import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.epoxylogin.BiometricLoginFragment
import com.banking.bankinglibrary.utils.getBooleanPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.Dimens
import unnamed.VerticalSpacer
import unnamed.customColors

/**
 * Stateful overload: it keeps the mask flag itself in a saveable boolean, so the choice survives
 * configuration changes, and callers can neither read nor set it. The visible parameter only
 * governs the toggle icon: with null or false there is no icon, and the text stays in whatever
 * state the flag holds, which starts as masked.
 */
@Composable
fun PasswordTextField(
    modifier: Modifier,
    value: String = "",
    label: String = "Password",
    visible: Boolean? = true,
    onValueChange: (String) -> Unit = {

    },
    onDone: () -> Unit = {

    }
) {
    // true while the password is masked
    val passwordVisible = rememberSaveable { mutableStateOf(true) }
    // Remembered so the same source feeds the focus tracking inside BasicTextFieldUnderlined on
    // every recomposition; a fresh source would lose the focused state.
    val interactionSource = remember { MutableInteractionSource() }

    // The flag starts as true, so input is masked at first, and a single tap on the icon shows it
    // as plain text.
    val visualTransformation = if (passwordVisible.value) {
        PasswordVisualTransformation()
    } else {
        VisualTransformation.None
    }

    val focusManager = LocalFocusManager.current

    // Focus is cleared before onDone runs, so the field is no longer focused by the time the
    // caller reacts to the Done key.
    val keyboardActions = KeyboardActions(
        onDone = {
            focusManager.clearFocus()
            onDone()
        })

    BasicTextFieldUnderlined(
        modifier = modifier,
        value = value,
        onValueChange = onValueChange,
        label = label,
        visualTransformation = visualTransformation,
        readOnly = false,
        trailingIcon = {
            if (visible == true) {
                // The click flips the saveable flag in place. The icon shows Visibility while the
                // text is masked and VisibilityOff while it is plain.
                IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
                    Icon(
                        imageVector = if (passwordVisible.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                        contentDescription = null
                    )
                }
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
        keyboardActions = keyboardActions,
        interactionSource = interactionSource
    )
}

/**
 * Stateless overload: the caller owns passwordVisible and must flip it inside onTogglePassword.
 * Here true means plain text, which is the opposite of the flag in the other overload. Only this
 * overload declares passwordVisible and onTogglePassword, so any call that passes them resolves
 * here.
 */
@Composable
fun PasswordTextField(
    modifier: Modifier,
    value: String = "",
    label: String = "Password",
    visible: Boolean? = true,
    passwordVisible: Boolean,
    onTogglePassword: () -> Unit,
    onValueChange: (String) -> Unit = {
    },
    onDone: () -> Unit = {
    }
) {
    val interactionSource = remember { MutableInteractionSource() }

    // Masking applies only when the caller's flag is false.
    val visualTransformation = if (passwordVisible) {
        VisualTransformation.None
    } else {
        PasswordVisualTransformation()
    }

    val focusManager = LocalFocusManager.current

    val keyboardActions = KeyboardActions(
        onDone = {
            focusManager.clearFocus()
            onDone()
        })

    BasicTextFieldUnderlined(
        modifier = modifier,
        value = value,
        onValueChange = onValueChange,
        label = label,
        visualTransformation = visualTransformation,
        readOnly = false,
        trailingIcon = {
            if (visible == true) {
                // The click only reports the tap. The field changes on the next recomposition, and
                // only if the caller then passes a new passwordVisible.
                IconButton(onClick = onTogglePassword) {
                    // Once the flipped meaning of the flag is taken into account, this mapping
                    // matches the other overload: Visibility while masked and VisibilityOff while
                    // plain.
                    Icon(
                        imageVector = if (passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                        contentDescription = null
                    )
                }
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
        keyboardActions = keyboardActions,
        interactionSource = interactionSource
    )
}

/**
 * Full-screen pre-login layout. It draws a primary-colored area with the splash icon, an optional
 * cropped branding image over that area, an optional message banner, and a white card pinned to
 * the bottom with the logo and buttons. The sheet state and scope come from the caller, so the
 * banner's Details action can open a sheet this layout does not contain.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PreLoginScreen(
    brandingLoginImage: ImageBitmap? = null,
    signupButtonLabel: String = "Sign Up",
    isSignUpAvailable: Boolean = true,
    loginButtonLabel: String = "Login",
    messageOfTheDayTitle: String = "Message of the Day",
    isMessageOfTheDayDetailEmpty: Boolean = false,
    signUpButtonClicked: () -> Unit = {

    },
    loginButtonClicked: () -> Unit = {

    },
    bottomSheetState: ModalBottomSheetState,
    scope: CoroutineScope
) {
    // The stored preference sets only the initial value of the in-memory flag, so the banner
    // callbacks keep the banner hidden across recompositions, and once the preference reads true
    // the banner never shows.
    val isInteractedWithLoginMessage = getBooleanPreference("isInteractedWithLoginMessage")
    // Dismissing the banner changes only this remembered state, and no call in this file writes
    // the preference, so the stored value acts purely as a starting point.
    var isMessageOfDayBannerVisible by remember { mutableStateOf(!isInteractedWithLoginMessage) }

    // sideMarginForTabletLandscape() is called with its 0.dp default, so the layout has no side
    // padding in portrait and 192.dp on each side in landscape.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.primary)
            .padding(horizontal = sideMarginForTabletLandscape())
    ) {
        // The brandingImage reference is constrained only when a branding bitmap is supplied.
        val (background, brandingImage, content) = createRefs()

        // The background runs from the parent's top to the card's top edge, so the splash icon is
        // centered in the space above the card and not behind it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .constrainAs(background) {
                    top.linkTo(parent.top)
                    bottom.linkTo(content.top)
                }
                .background(MaterialTheme.colors.primary)
        ) {
            Image(
                painter = painterResource(R.drawable.icon_splash),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // Drawn after the background, so it covers the splash icon. Crop fills the height without
        // distorting the bitmap and trims whatever overflows.
        if (brandingLoginImage != null) {
            Image(
                bitmap = brandingLoginImage,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .constrainAs(brandingImage) {
                        top.linkTo(parent.top)
                        bottom.linkTo(content.top)
                    },
                contentScale = ContentScale.Crop
            )
        }

        // Both conditions must hold. After the banner is dismissed or its details are opened, the
        // flag stays false. When the details are empty, the banner never appears, because the
        // sheet would have nothing to show.
        if (isMessageOfDayBannerVisible && !isMessageOfTheDayDetailEmpty) {
            // onDetails hides the banner before it opens the sheet. show() is a suspend call that
            // animates the sheet, so it runs in a coroutine on the scope the caller passed in, not
            // inline in the click handler.
            MessageOfTheDayBanner(
                text = messageOfTheDayTitle,
                onDismiss = {
                    isMessageOfDayBannerVisible = false
                },
                onDetails = {
                    isMessageOfDayBannerVisible = false
                    scope.launch { bottomSheetState.show() }
                })
        }

        // Only the bottom of the card is anchored, and its height wraps its content. Adding items
        // makes the card grow upward, and the background and branding image above it shrink to
        // match.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .constrainAs(content) {
                    bottom.linkTo(parent.bottom)
                }
                .background(
                    Color.White,
                    RoundedCornerShape(
                        topStart = Dimens.spacingLarge,
                        topEnd = Dimens.spacingLarge,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                .padding(vertical = Dimens.spacingSmall),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingMedium, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.icon_login_header_logo),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(horizontal = Dimens.spacingMedium)
                    .fillMaxWidth()
                    .height(42.dp)
            )
            // When sign-up is unavailable, the button is left out entirely, so spacedBy spaces
            // only the logo and the login button.
            if (isSignUpAvailable) {
                OutlinedButton(
                    onClick = signUpButtonClicked,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = Dimens.spacingSmall),
                    shape = MaterialTheme.shapes.small,
                    border = BorderStroke(1.dp, MaterialTheme.customColors.primaryButton),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = MaterialTheme.customColors.primaryButton
                    )
                ) {
                    Text(text = signupButtonLabel)
                }
            }
            // The login button is always present, and its click goes straight to
            // loginButtonClicked.
            Button(
                onClick = loginButtonClicked,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = Dimens.spacingSmall),
                shape = RoundedCornerShape(Dimens.spacingLarge),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.customColors.primaryButton
                )
            ) {
                Text(text = loginButtonLabel)
            }
        }
    }
}

/**
 * Shared single-line field with an underline. It draws a BasicTextField with the Material
 * TextField decoration, which supplies the label and the trailing icon, plus an indicator line.
 * The underline, the decoration and the label color all read the same interactionSource, so a
 * change of focus recolors them together.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BasicTextFieldUnderlined(
    modifier: Modifier,
    value: String = "",
    onValueChange: (String) -> Unit = {},
    label: String = "Label",
    visualTransformation: VisualTransformation = VisualTransformation.None,
    readOnly: Boolean = false,
    trailingIcon: @Composable () -> Unit = {},
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    interactionSource: MutableInteractionSource = MutableInteractionSource()
) {
    // The default argument builds a new source on each call. Focus-driven colors therefore need a
    // remembered source from the caller, and every caller in this file passes one.
    val isFocused by interactionSource.collectIsFocusedAsState()

    // This color is set directly on the label Text, so it takes precedence over the label colors
    // inside colors. Both sets use the same values here.
    val labelColor = if (isFocused) MaterialTheme.colors.primary else Color(0xFF5B5B5B)

    val colors = TextFieldDefaults.textFieldColors(
        backgroundColor = Color.Transparent,
        focusedIndicatorColor = MaterialTheme.colors.primary,
        unfocusedIndicatorColor = Color(0xFF919191),
        disabledIndicatorColor = Color.Transparent,
        focusedLabelColor = MaterialTheme.colors.primary,
        unfocusedLabelColor = Color(0xFF5B5B5B)
    )

    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = with(TextFieldDefaults) {
            // The indicator line goes on the caller's modifier before the size modifiers are
            // added. The thickness is 2.dp whether the field is focused or not, so focus changes
            // only the line's color.
            modifier.indicatorLine(
                enabled = true,
                isError = false,
                interactionSource = interactionSource,
                colors = colors,
                focusedIndicatorLineThickness = 2.dp,
                unfocusedIndicatorLineThickness = 2.dp
            )
        }
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(0.dp),
        enabled = true,
        readOnly = readOnly,
        textStyle = MaterialTheme.typography.body1.copy(color = Color(0xFF212121)),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        decorationBox = { innerTextField ->
            TextFieldDefaults.TextFieldDecorationBox(
                value = value,
                innerTextField = { innerTextField() },
                enabled = true,
                singleLine = true,
                visualTransformation = visualTransformation,
                interactionSource = interactionSource,
                label = { Text(text = label, color = labelColor) },
                trailingIcon = trailingIcon,
                colors = colors
            )
        }
    )
}

/**
 * Labelled switch row. It renders nothing at all when visible is false or the label is empty, and
 * checked and onCheckedChange pass straight through, so the caller holds the state.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SwitchRow(
        visible: Boolean = true,
        checked: Boolean = false,
        label: String = "Remember me",
        onCheckedChange: (Boolean) -> Unit = {  }
) {
    // The early return also keeps an unlabelled switch off the screen, since the label is the
    // switch's only accessible description.
    if (!visible || label.isEmpty()) return
    Row(
            modifier = Modifier.wrapContentWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
    ) {
        // The semantics merge the switch into a single node that carries the label and the Switch
        // role. The check icon is drawn inside the thumb only while the switch is on; when it is
        // off, the thumb has no content.
        Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                modifier = Modifier
                    .width(34.dp)
                    .height(Dimens.spacingSmall)
                    .padding(start = 18.dp)
                    .semantics(mergeDescendants = true) {
                        contentDescription = label
                        role = Role.Switch
                    },
                thumbContent = if (checked) {
                    { Icon(imageVector = Icons.Filled.Check, contentDescription = null) }
                } else {
                    null
                },
                colors = SwitchDefaults.colors(
                    checkedTrackColor = MaterialTheme.colors.primary,
                    uncheckedThumbColor = Color(0xFF5B5B5B),
                    uncheckedTrackColor = Color.Transparent,
                    uncheckedBorderColor = Color(0xFF5B5B5B)
                )
        )
        Spacer(modifier = Modifier.width(Dimens.spacingSmall))
        // the switch already announces the label
        Text(
                text = label,
                modifier = Modifier
                    .wrapContentHeight()
                    .semantics { invisibleToUser() },
                color = MaterialTheme.customColors.secondaryText,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h5
        )
    }
}

/**
 * Row holding a login button and, when enabled is true, a bordered panel that hosts the biometric
 * fragment. enabled only decides whether that panel exists; the button is always clickable.
 * onBiometricUpdate receives each boolean the fragment reports.
 */
@Composable
fun ButtonRow(
        label: String = "Login",
        onClick: () -> Unit = { },
        enabled: Boolean = true,
        fragmentActivity: FragmentActivity,
        onBiometricUpdate: (Boolean) -> Unit
) {
    // IntrinsicSize.Max gives the row the height of its tallest child, and both children use
    // fillMaxHeight, so the panel and the button come out equally tall.
    Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(top = 0.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
    ) {
        // With enabled true, the panel and the button each have weight 1f and split the width in
        // half, separated by the panel's end padding plus this start padding, which adds up to 2 ×
        // spacingLarge. With enabled false, the button is the only weighted child, takes the full
        // width and has no start padding.
        var buttonStartPadding = 0.dp
        if (enabled) {
            buttonStartPadding = Dimens.spacingLarge
            Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .padding(start = 0.dp, end = Dimens.spacingLarge)
                        .border(
                            1.dp,
                            MaterialTheme.customColors.primaryButton.copy(alpha = 0.5f),
                            RoundedCornerShape(Dimens.spacingLarge)
                        ),
                    contentAlignment = Alignment.Center
            ) {
                // The factory runs once, when the view is created. It builds a container with a
                // fixed id, creates a new BiometricLoginFragment, wires its callback, and asks the
                // activity to show the fragment inside that container. The cast throws
                // ClassCastException if fragmentActivity does not implement IFSActivityController.
                // The callback keeps the onBiometricUpdate lambda captured at creation time.
                AndroidView(
                        factory = { context ->
                            val view = FragmentContainerView(context)
                            view.id = R.id.biometric_login_fragment_id
                            val fragment = BiometricLoginFragment()
                            fragment.setOnBiometricUpdate { onBiometricUpdate(it) }
                            (fragmentActivity as IFSActivityController).showFragment(fragment, view.id, false)
                            view
                        }
                )
            }
        }
        Button(
                onClick = onClick,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(start = buttonStartPadding, end = 0.dp),
                shape = RoundedCornerShape(Dimens.spacingLarge),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.customColors.primaryButton
                )
        ) {
            Text(
                    text = label,
                    color = MaterialTheme.customColors.onPrimaryButton,
                    style = MaterialTheme.typography.button
            )
        }
    }
}

/**
 * White button that stacks an icon above centered text, spaced by spacingLarge. It fills whatever
 * width and height its modifier allows, so its size is set by the parent row, such as the equal
 * weights in LoginPageActionButtonRow.
 */
@Composable
fun ButtonWithIconOnTop(
        modifier: Modifier = Modifier,
        onClick: () -> Unit = {},
        icon: ImageVector = Icons.Filled.LocationOn,
        text: String = "Text"

) {
    Button(
            onClick = onClick,
            modifier = modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.White)
    ) {
        Column(
                verticalArrangement = Arrangement.spacedBy(Dimens.spacingLarge, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon's size comes from Dimens.spacingSmall, not from a fixed dp value.
            Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(Dimens.spacingSmall),
                    tint = Color(0xFF757575)
            )
            Text(
                    text = text,
                    style = MaterialTheme.typography.button.copy(
                        color = Color(0xFF5B5B5B),
                        textAlign = TextAlign.Center
                    )
            )
        }
    }
}

/**
 * Underlined link-style text. Empty text renders nothing, and otherwise the whole wrapped row is
 * the click target for onClick.
 */
@Composable
fun ForgotUserNameOrPasswordRow(
        text: String = "Forgot username or password?",
        onClick: () -> Unit = {  }
) {
    if (text.isEmpty()) return
    Row(
            modifier = Modifier
                .wrapContentSize()
                .clickable { onClick() },
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
                text = text,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.h5.copy(
                    color = MaterialTheme.colors.primary,
                    textDecoration = TextDecoration.Underline
                )
        )
    }
}

/**
 * Centered caption row that renders nothing when text is empty. secondaryText becomes the content
 * description of the visible text, so screen readers get that string. An empty secondaryText still
 * sets an empty description.
 */
@Composable
fun InsuranceRow(
        text: String = "",
        secondaryText: String = ""
) {
    if (text.isEmpty()) return
    Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
                text = text,
                modifier = Modifier.semantics { contentDescription = secondaryText },
                color = Color(0xFF5B5B5B),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.caption
        )
    }
}

/**
 * Row of icon-over-text buttons. The location button is always shown. The more button appears only
 * when enabled is true; without it, the location button's weight gives it the full width. The side
 * padding is 24.dp in portrait and 192.dp in landscape.
 */
@Composable
fun LoginPageActionButtonRow(
    location: String = "Location",
    more: String = "More",
    onLocation: () -> Unit = {},
    onMore: () -> Unit = {},
    enabled: Boolean = true
) {
    // IntrinsicSize.Max together with each button's fillMaxHeight makes the two buttons equally
    // tall even when one label wraps onto more lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .padding(
                start = sideMarginForTabletLandscape(24.dp),
                top = 0.dp,
                end = sideMarginForTabletLandscape(24.dp),
                bottom = 0.dp
            ),
        horizontalArrangement = Arrangement.spacedBy(Dimens.spacingSmall, Alignment.Start),
        verticalAlignment = Alignment.Top
    ) {
        ButtonWithIconOnTop(
            modifier = Modifier.weight(1f),
            onClick = onLocation,
            icon = Icons.Filled.LocationOn,
            text = location)
        if (enabled) {
            ButtonWithIconOnTop(
                modifier = Modifier.weight(1f),
                onClick = onMore,
                icon = Icons.Filled.MoreVert,
                text = more)
        }
    }
}

/**
 * Username field that shows the raw text while focused and applies UsernameVisualTransformation
 * whenever it is not focused. The Next key moves focus down to the following field. The clear icon
 * only calls onClear, so the text empties only when the caller passes an empty value back.
 */
@Composable
fun UsernameTextField(
    modifier: Modifier,
    value: String = "",
    onValueChange: (String) -> Unit = {},
    label: String = "Label",
    visible: Boolean? = true,
    onClear: () -> Unit = {},
    readOnly: Boolean = false
) {
    val focusManager = LocalFocusManager.current
    val interactionSource = remember { MutableInteractionSource() }
    // The same remembered source is passed to BasicTextFieldUnderlined, so one focus state chooses
    // both the transformation here and the colors there.
    val isFocused by interactionSource.collectIsFocusedAsState()

    val visualTransformation = if (isFocused) {
        VisualTransformation.None
    } else {
        UsernameVisualTransformation()
    }

    // Only onNext is set, which matches the ImeAction.Next in the keyboard options below; other
    // keyboard actions fall back to their defaults.
    val keyboardActions = KeyboardActions(
        onNext = {
            focusManager.moveFocus(FocusDirection.Down)
        })

    BasicTextFieldUnderlined(
        modifier = modifier,
        value = value,
        onValueChange = onValueChange,
        label = label,
        visualTransformation = visualTransformation,
        readOnly = readOnly,
        trailingIcon = {
            if (visible == true) {
                IconButton(onClick = onClear) {
                    Icon(imageVector = Icons.Filled.Clear, contentDescription = null)
                }
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Next),
        keyboardActions = keyboardActions,
        interactionSource = interactionSource
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MessageOfDayBottomSheet(
    brandingLoginImage: ImageBitmap? = null,
    signupButtonLabel: String = "Sign Up",
    isSignUpAvailable: Boolean = true,
    loginButtonLabel: String = "Login",
    title: String = "Message of the Day",
    details: String = "Details: Message of the Day",
    signUpButtonClicked: () -> Unit = {},
    loginButtonClicked: () -> Unit = {}
) {
    // skipHalfExpanded makes show() move the sheet straight from hidden to fully expanded, with no
    // half-open step.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // The scope is tied to this composition, so a show() started from the banner is cancelled if
    // this composable leaves the screen.
    val scope = rememberCoroutineScope()
    // Empty details suppress the banner in PreLoginScreen, which leaves no way to open the sheet
    // from it.
    val isMessageOfTheDayDetailEmpty = details.isEmpty()
    ModalBottomSheetLayout(
        sheetContent = {
            Column {
                Text(
                    text = title,
                    modifier = Modifier.padding(Dimens.spacingMedium),
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.body1
                )
                VerticalSpacer()
                Text(
                    text = details,
                    modifier = Modifier.padding(Dimens.spacingMedium),
                    color = Color.Black,
                    style = MaterialTheme.typography.body1
                )
            }
        },
        sheetState = bottomSheetState,
        sheetShape = RoundedCornerShape(
            topStart = Dimens.spacingLarge,
            topEnd = Dimens.spacingLarge,
            bottomEnd = 0.dp,
            bottomStart = 0.dp
        )
    ) {
        // The title serves as both the banner text and the sheet heading, so the two always match.
        PreLoginScreen(
            brandingLoginImage = brandingLoginImage,
            signupButtonLabel = signupButtonLabel,
            isSignUpAvailable = isSignUpAvailable,
            loginButtonLabel = loginButtonLabel,
            messageOfTheDayTitle = title,
            isMessageOfTheDayDetailEmpty = isMessageOfTheDayDetailEmpty,
            signUpButtonClicked = signUpButtonClicked,
            loginButtonClicked = loginButtonClicked,
            bottomSheetState = bottomSheetState,
            scope = scope
        )
    }
}

/**
 * One-line information banner: an icon, the message followed by an underlined Details link, and a
 * close button. It holds no state; onDismiss and onDetails let the caller hide the banner or open
 * the details.
 */
@Composable
fun MessageOfTheDayBanner(
    text: String = "Message of the Day",
    onDismiss: () -> Unit = {},
    onDetails: () -> Unit = {}
) {
    // For example, text "Service update" produces "Service update Details" with only "Details"
    // underlined. Empty text still gives " Details", with a leading space.
    val annotatedText = buildAnnotatedString {
        append("$text ")
        withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
            append("Details")
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.customColors.bannerBackground)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Filled.Info,
            contentDescription = null,
            modifier = Modifier
                .padding(top = 4.dp, end = 12.dp)
                .align(Alignment.Top),
            tint = Color.White
        )
        // The whole text column is clickable, not just the word Details. Its weight of 1f lets it
        // take the width left between the two icons.
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable { onDetails() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = annotatedText,
                color = Color.White,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.h5
            )
        }
        // Both icons align to the top, so when the text wraps onto several lines they stay level
        // with its first line.
        IconButton(
            onClick = { onDismiss() },
            modifier = Modifier
                .size(32.dp)
                .align(Alignment.Top)
        ) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null, tint = Color.White)
        }
    }
}

/**
 * Checks only orientation and not screen size: any device in landscape gets 192.dp, and otherwise
 * the given margin is returned. For example, margin 24.dp gives 24.dp in portrait and 192.dp in
 * landscape. Because it reads LocalConfiguration inside composition, callers recompose and get the
 * new value after a rotation.
 */
@Composable
fun sideMarginForTabletLandscape(margin: Dp = 0.dp): Dp {
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    return if (isLandscape) 192.dp else margin
}
