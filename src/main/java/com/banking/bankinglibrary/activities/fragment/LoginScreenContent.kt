/*
 * Builds the Compose login screen from values a LoginFragment supplies, and sends every user
 * action back into that fragment's mutable fields or methods. The private companion helpers are
 * the callbacks given to the UI rows. They write fields such as password, enteredUserName,
 * isSaveUsername, showPasswordState and isBiometricLogin, which the composables read back when
 * they recompose. Invoking an instance runs renderLoginScreen, which stacks a top bar, a white
 * rounded card holding the credential controls, and a locations/more row in one scrollable column.
 * A message-of-the-day banner is drawn over that column while the fragment still shows welcome
 * pages; dismissing it records the interaction in PreferenceStore.
 */
package com.banking.bankinglibrary.activities.fragment

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.login.ButtonRow
import com.banking.bankinglibrary.login.ForgotUserNameOrPasswordRow
import com.banking.bankinglibrary.login.InsuranceRow
import com.banking.bankinglibrary.login.LoginPageActionButtonRow
import com.banking.bankinglibrary.login.MessageOfTheDayBanner
import com.banking.bankinglibrary.login.PasswordTextFieldWithToggle
import com.banking.bankinglibrary.login.SwitchRow
import com.banking.bankinglibrary.login.UsernameTextField
import com.banking.bankinglibrary.login.ignoreUsernameInput
import com.banking.bankinglibrary.login.sideMarginForTabletLandscape
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.InsuranceConfig
import com.banking.bankinglibrary.utils.PreferenceStore
import com.banking.bankinglibrary.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger
import navigation.CryptoHistoricalDataListener
import navigation.NavigationAction

/**
 * Composable Login Screen. Defined parameters required for composable from fragment
 */
class LoginScreenContent(
    private val scrollState: ScrollState,
    private val fragment: LoginFragment,
    private val messageOfTheDay: String,
    private val messageOfTheDayText: String,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val showLocationsRow: Boolean,
    private val usernameLabel: String,
    private val configuration: LoginPageConfiguration?,
    private val passwordLabel: String,
    private val rememberMeChecked: Boolean?,
    private val rememberMeLabel: String,
    private val forgotLabel: String,
    private val loginButtonLabel: String
) {
    /**
     * The helpers take the fragment and other state as parameters, so the lambdas in
     * renderLoginScreen only forward arguments to them.
     */
    companion object {
        private fun onPasswordInput(fragment: LoginFragment, it: String) {
            // The limit is parsed from a string resource on every keystroke, and a non-numeric
            // resource would make toInt throw. Input longer than the limit is dropped rather than
            // truncated. For example, with a limit of 20, a 21-character paste leaves
            // fragment.password at its previous value.
            if (it.length <= Utils.getStringForId(R.string.default_password_maxlength)
                    .toInt()
            ) fragment.password = it
        }

        /**
         * Resolves the LOCATIONS navigation item and sends a navigation action for it. This works
         * even when the navigation data has no such entry.
         */
        private fun openLocations(
            columnScope: ColumnScope,
            fragment: LoginFragment
        ) {
            var item: Item? = CryptoHistoricalDataListener.findItemById(StaticNavigationItem.LOCATIONS.id)
            // The fallback Item reuses the LOCATIONS id in two positions and is typed STANDARD.
            // getNavigationTarget then resolves its target the same way as for a configured item.
            if (item == null) {
                Logger.debug("Location is not part of navigation and so creating a new item with available info")
                item = Item(
                    null,
                    null,
                    StaticNavigationItem.LOCATIONS.id,
                    StaticNavigationItem.LOCATIONS.id,
                    null,
                    null,
                    Item.Type.STANDARD
                )
            }
            // The cast requires the fragment to be attached to an activity implementing
            // IFSActivityController. A detached fragment or another host type makes the cast throw
            // before any navigation happens.
            CryptoHistoricalDataListener.navigate(
                NavigationAction.Builder(fragment.activity as IFSActivityController)
                    .setItem(item)
                    .setTimestamp(Utils.getCurrentTimestamp())
                    .setTarget(CryptoHistoricalDataListener.getNavigationTarget(item))
                    .build()
            )
        }

        /**
         * Starts MoreOptionsActivity directly, bypassing CryptoHistoricalDataListener. It has the
         * same requirement that the host activity be an IFSActivityController.
         */
        private fun openMoreOptions(fragment: LoginFragment) {
            fragment.startActivity(
                Intent(
                    fragment.activity as IFSActivityController,
                    MoreOptionsActivity::class.java
                )
            )
        }

        /**
         * Clearing showWelcomePages removes the banner on the next recomposition. The stored flag
         * records that the user has interacted with the login message.
         */
        private fun dismissLoginMessage(fragment: LoginFragment) {
            fragment.showWelcomePages = false
            PreferenceStore.setBoolean("isInteractedWithLoginMessage", true)
        }

        /**
         * sheetState.hide is a suspending call, so it runs in the caller's scope. The welcome flag
         * and preference below are set at once, without waiting for the sheet animation to finish.
         */
        private fun dismissLoginMessageAndHideSheet(
            scope: CoroutineScope,
            fragment: LoginFragment,
            sheetState: ModalBottomSheetState
        ) {
            scope.launch {
                sheetState.hide()
            }
            fragment.showWelcomePages = false
            PreferenceStore.setBoolean("isInteractedWithLoginMessage", true)
        }

        /**
         * Used as the password field's Done action, so pressing Done on the keyboard submits like
         * the login button.
         */
        private fun onLoginClick(fragment: LoginFragment) {
            fragment.onLoginClick()
        }

        /**
         * z is the switch's new checked value. It is stored as isSaveUsername, which the SwitchRow
         * reads back as its checked state.
         */
        private fun onRememberMeChanged(fragment: LoginFragment, z: Boolean) {
            fragment.isSaveUsername = z
        }

        private fun onSecondaryAction(
            fragment: LoginFragment,
            configuration: LoginPageConfiguration?
        ) {
            // Utils.getLoginSecondaryAction receives the possibly null configuration, and the
            // fragment decides what the chosen action opens.
            fragment.onSecondaryLinkClick(Utils.getLoginSecondaryAction(configuration))
        }

        /**
         * The login button's click calls the same fragment.onLoginClick as the keyboard Done
         * action. The biometric setting only reaches the fragment through onBiometricToggled.
         */
        private fun onBiometricLogin(fragment: LoginFragment) {
            fragment.onLoginClick()
        }

        private fun onBiometricToggled(fragment: LoginFragment, it: Boolean) {
            Logger.debug("Biometric update called $it")
            fragment.isBiometricLogin = it
        }

        private fun onUsernameChanged(fragment: LoginFragment, it: String) {
            fragment.enteredUserName = it
        }

        /**
         * Wired to the username field's clear control. It calls fragment.onClearUsername, not the
         * forgot-password path.
         */
        private fun onSecondaryLinkClick(fragment: LoginFragment) {
            fragment.onClearUsername()
        }

        /**
         * Any value other than "MASKED", including an unexpected one, becomes "MASKED". Only an
         * exact "MASKED" turns the password visible.
         */
        private fun togglePasswordVisibility(fragment: LoginFragment) {
            fragment.showPasswordState =
                if (fragment.showPasswordState == "MASKED") {
                    "VISIBLE"
                } else {
                    "MASKED"
                }
        }
    }

    /**
     * Lets a caller render the screen by calling the instance like a composable function.
     */
    @Composable
    operator fun invoke() {
        renderLoginScreen()
    }

    @Composable
    fun renderLoginScreen() {
        // One spacing value is shared by the outer padding, both column spacings and the tablet
        // side margin, so changing it moves the whole layout.
        val gutter = 24.dp

        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Companion.TopCenter
        ) {
            // The ScrollState comes from the constructor, so the scroll position belongs to the
            // caller and survives recreation of this object.
            Column(
                modifier = Modifier.Companion
                    .verticalScroll(scrollState)
                    .padding(bottom = gutter),
                verticalArrangement = Arrangement.spacedBy(
                    gutter,
                    Alignment.Companion.Bottom
                ),
                horizontalAlignment = Alignment.Companion.CenterHorizontally
            ) {
                // The title is empty and elevation is zero, so only the fragment's clear icon
                // shows on a flat bar in the primary colour.
                TopAppBar(
                    title = {},
                    navigationIcon = { fragment.ClearIcon() },
                    backgroundColor = MaterialTheme.colors.primary,
                    elevation = 0.dp
                )

                // The card's side margins come from sideMarginForTabletLandscape(gutter). The top
                // padding is a dimension resource, and the bottom has no padding.
                Box(
                    modifier = Modifier.Companion
                        .offset(y = 0.dp)
                        .fillMaxWidth()
                        .padding(
                            start = sideMarginForTabletLandscape(gutter),
                            top = dimensionResource(R.dimen.modern_login_ui_tablet_padding),
                            end = sideMarginForTabletLandscape(gutter),
                            bottom = 0.dp
                        )
                        .background(
                            color = Color.Companion.White,
                            shape = RoundedCornerShape(12.dp)
                        )
                    , contentAlignment = Alignment.Companion.BottomCenter
                ) {
                    Column(
                        modifier = Modifier.Companion
                            .padding(horizontal = 24.dp, vertical = 32.dp)
                            .background(color = Color.White),
                        verticalArrangement = Arrangement.spacedBy(
                            gutter,
                            Alignment.Companion.Bottom
                        ),
                        horizontalAlignment = Alignment.Companion.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(R.drawable.icon_login_header_logo),
                            contentDescription = "Logo",
                            modifier = Modifier.Companion
                                .align(Alignment.Companion.Start)
                                .fillMaxWidth()
                                .height(42.dp)
                        )

                        fragment.renderHeader()

                        // ignoreUsernameInput receives the field's key events after the text field
                        // has processed them.
                        UsernameTextField(
                            modifier = Modifier.onKeyEvent(fragment::ignoreUsernameInput),
                            value = fragment.enteredUserName,
                            onValueChange = { onUsernameChanged(fragment, it) },
                            label = usernameLabel,
                            visible = fragment.showClearUsername,
                            onClear = { onSecondaryLinkClick(fragment) }
                        )

                        // onPreviewKeyEvent sees keys before the field does, so the fragment can
                        // consume them first. showVisibilityToggle is null when no configuration
                        // was passed.
                        PasswordTextFieldWithToggle(
                            modifier = Modifier.onPreviewKeyEvent(fragment::onPreviewKeyEvent),
                            password = fragment.password,
                            label = passwordLabel,
                            showVisibilityToggle = configuration?.isShowPasswordEnabled,
                            isPasswordVisible = fragment.showPasswordState == "VISIBLE",
                            onToggleVisibility = { togglePasswordVisibility(fragment) },
                            onPasswordChange = { onPasswordInput(fragment, it) },
                            onDone = { onLoginClick(fragment) },
                        )

                        // A null rememberMeChecked hides the row. The switch position itself comes
                        // from fragment.isSaveUsername.
                        SwitchRow(
                            label = rememberMeLabel,
                            checked = fragment.isSaveUsername,
                            visible = rememberMeChecked ?: false,
                            onCheckedChange = { onRememberMeChanged(fragment, it) }
                        )

                        ForgotUserNameOrPasswordRow(
                            text = forgotLabel,
                            onClick = {
                                onSecondaryAction(
                                    fragment,
                                    configuration
                                )
                            }
                        )

                        // enabled is tied to fragment.isBiometricLogin, which onBiometricUpdate
                        // changes. So the button's enabled state follows the biometric switch.
                        ButtonRow(
                            label = loginButtonLabel,
                            onClick = { onBiometricLogin(fragment) },
                            enabled = fragment.isBiometricLogin,
                            fragmentActivity = fragment.requireActivity(),
                            onBiometricUpdate = { onBiometricToggled(fragment, it) }
                        )

                        // getInsuranceInfo is called once for each text, so both strings come from
                        // two separate lookups.
                        InsuranceRow(
                            InsuranceConfig.getInsuranceInfo().getPrimaryText(),
                            InsuranceConfig.getInsuranceInfo().getSecondaryText()
                        )
                    }
                }

                // The row sits outside the white card. this@Column passes the outer column's scope
                // to openLocations, and showLocationsRow controls whether the row is enabled.
                LoginPageActionButtonRow(
                    location = Utils.getLabelForLocationOrSignUp(
                        StaticNavigationItem.LOCATIONS.id
                    ),
                    more = Utils.getStringForId(R.string.navigation_more),
                    onLocation = { openLocations(this@Column, fragment) },
                    onMore = { openMoreOptions(fragment) },
                    enabled = showLocationsRow
                )
            }
            // The condition tests messageOfTheDay while the banner shows messageOfTheDayText. The
            // banner is placed after the Column in the TopCenter-aligned Box, so it overlays the
            // top of the screen.
            if (fragment.showWelcomePages && messageOfTheDay.isNotEmpty()) {
                // Dismiss only clears the banner state. Details also hides the bottom sheet, and
                // both paths persist the same interaction flag.
                MessageOfTheDayBanner(
                    text = messageOfTheDayText,
                    onDismiss = { dismissLoginMessage(fragment) },
                    onDetails = {
                        dismissLoginMessageAndHideSheet(
                            scope,
                            fragment,
                            sheetState
                        )
                    }
                )
            }
        }
    }
}
