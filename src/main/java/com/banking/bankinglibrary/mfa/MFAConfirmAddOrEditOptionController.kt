/*
 * An Android activity that collects a new or replacement phone number or email address for
 * multi-factor authentication, starts a one-time-passcode request with it, and opens the
 * verification screen when a result arrives. onCreate sets the title, runs the injector and hosts
 * a Compose tree in which SecurityInformationScreen wraps ConfirmOptionScreen in a modal bottom
 * sheet for picking a dialing code. The state manager supplies loading, error and OTP-result
 * LiveData, which the screen and showVerificationScreen observe. ConfirmOptionScreen dereferences
 * stateManager with !!, so setInitiateOTPStateManager must have been called before the first
 * composition. Tapping the button builds an InitiateOTPRequestBody, passes it to otpRequester, and
 * the resulting otpResult drives navigation.
 */
package com.banking.bankinglibrary.mfa

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import auth.SessionHolderAuth
import loginsecurity.SessionCleaner
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.utils.CountryUtils
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.request.InitiateOTPRequestBody
import config.access.ConfigLocator
import dagger.hilt.android.AndroidEntryPoint
import databinding.MfaOptionsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import session.SessionHolder
import unnamed.AppTheme
import unnamed.ContactActionType
import unnamed.MFAFlowType
import unnamed.MfaComposables
import unnamed.MfaSpacing
import unnamed.appColors

@AndroidEntryPoint
class MFAConfirmAddOrEditOptionController : Hilt_MFAConfirmAddOrEditOptionController() {

    /**
     * Inflated in onCreate, so reading it any earlier throws because it is lateinit.
     */
    lateinit var mfaEditAddOptionsControllerBinding: MfaOptionsBinding
    /**
     * Stays null until one of the two setters runs; while it is null, the button tap builds a
     * request body but sends nothing.
     */
    private var otpRequester: InitiateOTPRequester? = null
    private var stateManager: InitiateOTPStateManager? = null

    /**
     * Replaces only the requester; a later call to setInitiateOTPStateManager overwrites it with
     * the manager's own requester.
     */
    fun setOtpRequester(otpRequester: InitiateOTPRequester?) {
        this.otpRequester = otpRequester
    }

    /**
     * Also takes the requester from the manager, so the two stay paired. The otpResult observer is
     * bound to this activity's lifecycle, so results reach showVerificationScreen only while the
     * activity is at least started.
     */
    fun setInitiateOTPStateManager(stateManager: InitiateOTPStateManager) {
        this.stateManager = stateManager
        this.otpRequester = stateManager.otpRequester
        this.stateManager?.otpResult?.observe(this, ::showVerificationScreen)
    }

    /**
     * Null results are ignored. Otherwise, if an authorization token is present, it is written
     * into the session holder's header map under the key named by R.string.authorization_token,
     * and then the verify activity is launched.
     */
    fun showVerificationScreen(initiateOTPViewModel: InitiateOTPViewModel?) {
        if (initiateOTPViewModel != null) {
            if (!TextUtils.isEmpty(SessionHolderAuth.getAuthorizationToken())) {
                val headers = SessionHolder.getInstance().getHeaderMap()
                headers[Utils.getStringForId(R.string.authorization_token)] =
                    SessionHolderAuth.getAuthorizationToken()
            }
            // The contact action id extra is null whenever the result carries no responseModel.
            val intent =
                Intent(applicationContext, MFAVerifyOTPController::class.java).apply {
                    putExtra(
                        "mfaContactActionId",
                        initiateOTPViewModel.responseModel?.let { MfaContactOptionMapper.contactActionId(it) },
                    )
                    // The verify screen is given the same flow type this screen was opened with.
                    putExtra("mfaFlowType", this@MFAConfirmAddOrEditOptionController.intent.getStringExtra("mfaFlowType"))
                }
            startActivity(intent)
        }
    }

    /**
     * Clears the cleaner, the session and the auth headers and sets isSessionExpired before the
     * base handler runs, so the handler sees an already-emptied session.
     */
    override fun onSessionTimeout(timeoutType: Int) {
        SessionCleaner.clear()
        SessionHolder.getInstance().resetSession()
        SessionHolderAuth.setHeaders(null)
        isSessionExpired = true
        super.handleSessionExpired()
    }

    /**
     * Waits 100 ms, then clears the session and returns to LoginActivity with CLEAR_TOP and
     * keyRestartGroup set, and finishes this screen. Because the work runs in lifecycleScope, it
     * is cancelled if the activity is destroyed during the delay.
     */
    fun startOver() {
        lifecycleScope?.launch {
            delay(100)
            SessionCleaner.clear()
            SessionHolder.getInstance().resetSession()
            val intent = Intent(applicationContext, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("keyRestartGroup", true)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Owns the state shared by the sheet and the form: the sheet opens hidden and, with
     * skipHalfExpanded, goes straight to full height. countryCode, starting at "+1", is written by
     * the sheet rows and read by the phone field.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun SecurityInformationScreen(mfaFlowType: String) {
        val coroutineScope = rememberCoroutineScope()
        val sheetState =
            rememberModalBottomSheetState(
                ModalBottomSheetValue.Hidden,
                skipHalfExpanded = true,
            )
        // Not wrapped in remember, so the country list is fetched again on every recomposition of
        // this function.
        val countriesList = CountryUtils.getCountries()

        val countryCode = remember { mutableStateOf("+1") }

        ModalBottomSheetLayout(
            sheetContent = {
                Column {
                    CountryCodeBottomSheetTopBar(coroutineScope, sheetState)
                    MfaComposables.HorizontalDivider()
                    CountryCodeRow(
                        countriesList,
                        countryCode,
                        coroutineScope,
                        sheetState,
                    )
                }
            },
            sheetState = sheetState,
        ) {
            ConfirmOptionScreen(
                countryCode,
                mfaFlowType,
                coroutineScope,
                sheetState,
            )
        }
    }

    /**
     * Chooses between the phone and email forms, shows server errors, and builds the OTP request
     * on confirm. Phone number, email and delivery method are remembered locally, so they survive
     * recomposition but not activity recreation.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun ConfirmOptionScreen(
        countryCode: MutableState<String>,
        mfaFlowType: String,
        scope: CoroutineScope,
        bottomSheetState: ModalBottomSheetState,
    ) {
        var phoneNumber by remember { mutableStateOf("") }
        var email by remember { mutableStateOf("") }
        // The label text itself is the selection value: the click handler compares it with "Text
        // me a code" to choose the channel, so it must match the first option passed to
        // DeliveryMethodSelector.
        val deliveryMethod = remember { mutableStateOf("Text me a code") }

        val isEditMode = mfaFlowType == MFAFlowType.EDIT.toString()
        val contactType = intent.getStringExtra("mfaContactType") ?: ""
        // Contact action info is read only in edit mode; in add mode an empty string is passed to
        // the mapper.
        val actionInfo =
            if (isEditMode) intent.getStringExtra("mfaContactActionInfo") ?: "" else ""
        val mfaContactOption = MfaContactOptionMapper.fromJson(actionInfo)

        // In edit mode the form is the phone form unless the first contact action is Email, which
        // requires at least one action, since first() throws on an empty list. In add mode only
        // the extra "PHONE" selects it.
        val isPhoneTab =
            if (isEditMode) {
                mfaContactOption.contactActions.first().actionType != ContactActionType.Email
            } else {
                contactType == "PHONE"
            }
        // Runs during composition, so in edit mode it replaces the title set in onCreate every
        // time this function recomposes.
        if (isEditMode) {
            actionBarWrapper.setTitle(
                if (isPhoneTab) {
                    "Edit phone number"
                } else {
                    "Edit email address"
                },
            )
        }

        // Throws if no state manager has been set by the time this first composes.
        val stateManager = this.stateManager!!

        val isLoading by stateManager.loadingState.observeAsState(false)

        val errorMsg by stateManager.errorState.observeAsState(null)
        // A dialog appears only when the error has a message. Code AUTH_10024 shows the inactivity
        // text, and dismissing it clears the error and restarts at login through startOver. Any
        // other code shows the server message, and dismissing it only clears the error.
        errorMsg?.let {
            if (it.getMessage() != null) {
                val (msg, onDismiss) =
                    when (it.getXmlErrorCode()) {
                        "AUTH_10024" ->
                            (
                                Utils.getStringForId(R.string.AlertMessage_InActivity)
                                    to {
                                        stateManager.clearError()
                                        startOver()
                                    }
                            )
                        else ->
                            (
                                it.getMessage()!!
                                    to { stateManager.clearError() }
                            )
                    }
                MfaComposables.ErrorDialog(
                    "Error",
                    msg,
                    Utils.getStringForId(R.string.AlertButton_OK),
                    onDismiss,
                )
            }
        }

        // The Box lets the loading overlay draw on top of the whole scrolling form.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .verticalScroll(rememberScrollState())
                        .background(Color.White)
                        .padding(MfaSpacing.standard),
            ) {
                Spacer(Modifier.height(MfaSpacing.standard))
                if (isPhoneTab) {
                    MfaComposables.Header(
                        if (isEditMode) {
                            "Update ${mfaContactOption.label}"
                        } else {
                            "Enter your phone number"
                        },
                    )
                    Spacer(Modifier.height(MfaSpacing.standard))
                    // show() suspends, so opening the country-code sheet is launched in the scope
                    // passed down from SecurityInformationScreen.
                    MfaComposables.PhoneNumberField(
                        countryCode.value,
                        phoneNumber,
                        { phoneNumber = it },
                        onCountryCodeClick = { scope.launch { bottomSheetState.show() } },
                    )
                    MfaComposables.DeliveryMethodSelector(
                        "Text me a code",
                        "Call me",
                        deliveryMethod,
                        { deliveryMethod.value = it },
                    )
                    Spacer(Modifier.height(MfaSpacing.standard))
                    // The same SMS number string fills both placeholders of the info text, and the
                    // terms link label is appended so LinkText can find and link it.
                    val phoneContent = Utils.getStringForId(R.string.mfa_contact_sms_number)
                    // Falls back to an empty URL when the configuration has none.
                    val tncUrl =
                        ConfigLocator
                            .get(FISpecificConfiguration::class.java)
                            .getMfa()
                            .getTermsAndConditions()
                            .getUrl() ?: ""
                    val tncTxt = "Terms & Conditions and Privacy Policy"
                    MfaComposables.LinkText(
                        Utils.getStringForId(
                            R.string.mfa_call_text_info,
                            phoneContent,
                            phoneContent,
                        ) + " $tncTxt",
                        tncTxt,
                        false,
                        url = tncUrl,
                        textStyle =
                            MaterialTheme.typography.body2.copy(
                                color = Color(0xFF656565),
                                fontWeight = FontWeight.Normal,
                            ),
                        context = applicationContext,
                    )
                } else {
                    MfaComposables.Header(
                        if (isEditMode) {
                            "Update ${mfaContactOption.label}"
                        } else {
                            "Enter your email address"
                        },
                    )
                    Spacer(Modifier.height(MfaSpacing.standard))
                    // The email field sits alone in a Row, so its weight of 4 makes it take the
                    // full width.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        MfaComposables.InputTextField(
                            modifier = Modifier.weight(4f),
                            text = email,
                            textFieldText = "Email",
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Done,
                            onValueChange = { email = it },
                        )
                    }
                }

                Spacer(Modifier.weight(1f))

                Button(
                    onClick = {
                        val body =
                            if (isPhoneTab) {
                                // "Text me a code" maps to SMS, and any other choice maps to
                                // VOICE. The request then uses the id of the first contact action
                                // of the matching type, or null when there is none, for example in
                                // add mode.
                                val channel = if (deliveryMethod.value == "Text me a code") "SMS" else "VOICE"
                                val contactAction =
                                    if (channel == "SMS") {
                                        mfaContactOption.contactActions.firstOrNull {
                                            it.actionType == ContactActionType.Text
                                        }
                                    } else {
                                        mfaContactOption.contactActions.firstOrNull {
                                            it.actionType == ContactActionType.Call
                                        }
                                    }
                                InitiateOTPRequestBody(
                                    phoneNumber =
                                        InitiateOTPRequestBody.PhoneNumberModel(
                                            listOf(
                                                InitiateOTPRequestBody.IdModel(
                                                    contactAction?.id,
                                                    phoneNumber,
                                                    channel,
                                                    // The dialing code is sent without its leading '+'
                                                    countryCode.value.replace("+", ""),
                                                ),
                                            ),
                                        ),
                                )
                            } else {
                                // Edit mode reuses the first contact action's id. Add mode sends
                                // null, so the request describes a new email address.
                                InitiateOTPRequestBody(
                                    email =
                                        InitiateOTPRequestBody.EmailModel(
                                            if (isEditMode) mfaContactOption.contactActions.first().id else null,
                                            email,
                                        ),
                                )
                            }
                        // Ignore taps while a request is already in progress
                        val currentStateManager = this@MFAConfirmAddOrEditOptionController.stateManager
                        if (currentStateManager != null && !currentStateManager.isLoading()) {
                            // Sent only when a state manager exists and reports no request in
                            // progress, so a repeated tap during loading does nothing.
                            otpRequester?.initiateOTP(body)
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = if (isPhoneTab) phoneNumber.isNotEmpty() else email.isNotEmpty(),
                    shape = MaterialTheme.shapes.large,
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.appColors.primaryButton),
                ) {
                    Text(
                        if (isEditMode) {
                            "Confirm"
                        } else {
                            "Continue"
                        },
                        color = MaterialTheme.appColors.onPrimaryButton,
                    )
                }
            }
            // The overlay receives the observed loading flag on every recomposition and decides
            // for itself what to show.
            isLoading?.let {
                MfaComposables.LoadingOverlay(it)
            }
        }
    }

    /**
     * Header of the country-code sheet; its close button hides the sheet through the same
     * coroutine scope, because hide() suspends.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun CountryCodeBottomSheetTopBar(
        scope: CoroutineScope,
        sheetState: ModalBottomSheetState,
    ) {
        TopAppBar(
            title = { Text("Select country code") },
            actions = {
                IconButton(
                    onClick = {
                        scope.launch { sheetState.hide() }
                    },
                ) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            },
            backgroundColor = Color.White,
            elevation = 0.dp,
        )
    }

    /**
     * Each row writes its dialing code into the state shared with the phone field and then hides
     * the sheet, so the field shows the new code on the next recomposition. For example, picking a
     * row with code "+44" makes the request send "44".
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun CountryCodeRow(
        countryList: ArrayList<CountryUtils.Country>,
        selectedCountryCode: MutableState<String>,
        scope: CoroutineScope,
        sheetState: ModalBottomSheetState,
    ) {
        LazyColumn {
            items(countryList) { item ->
                ListItem(
                    modifier =
                        Modifier
                            .clickable {
                                selectedCountryCode.value = item.code
                                scope.launch { sheetState.hide() }
                            },
                    icon = {
                        Icon(
                            painterResource(item.flagResId),
                            contentDescription = item.name,
                            modifier = Modifier.size(24.dp),
                            tint = Color.Unspecified,
                        )
                    },
                    trailing = { Text(item.code) },
                    text = {
                        Text(item.name)
                    },
                )
            }
        }
    }

    /**
     * Order matters here: the layout must be set before the ComposeView can be found, and the
     * injector runs before setContent, so whatever it wires is in place before the first
     * composition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mfaEditAddOptionsControllerBinding = MfaOptionsBinding.inflate(layoutInflater)
        setContentView(mfaEditAddOptionsControllerBinding.root, false)
        // An absent flow type becomes an empty string, which is treated as add mode because it
        // never equals EDIT.
        val mfaFlowType = intent.getStringExtra("mfaFlowType") ?: ""
        val title =
            if (mfaFlowType == MFAFlowType.EDIT.toString()) {
                "Edit security information"
            } else {
                Utils.getStringForId(R.string.mfa_options_verify_screen_title)
            }
        actionBarWrapper.setTitle(title)
        MFAConfirmOptionInjector.inject(this)
        findViewById<ComposeView>(R.id.compose_view).setContent {
            AppTheme {
                SecurityInformationScreen(mfaFlowType)
            }
        }
    }

    /**
     * The back key is consumed while a request is loading, so the screen cannot be left
     * mid-request. Otherwise back finishes the activity and returns false. All other keys go to
     * the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed while a request is in progress
            if (stateManager?.isLoading() == true) {
                return true
            }
            finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
