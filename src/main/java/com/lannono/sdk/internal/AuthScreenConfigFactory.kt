/*
 * Builds an AuthScreenConfig for a PIN or one-time-code screen from a RequirementData.
 * createConfig fills one shared builder with the challenges, mode, flag, secondary button text and
 * any hidden buttons listed by a challenge, then calls the subclass's configure(), which sets
 * length, texts and flags and may replace the hidden buttons. The Pin subclasses differ only in
 * what their hooks return, and Pin.configure reads those hooks in one place. The builder and the
 * stored parameters belong to the factory instance and keep their values between calls.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import androidx.annotation.NonNull
import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.sdk.R
import com.lannono.sdk.authentication.ui.common.presentation.HideButton

internal abstract class AuthScreenConfigFactory {

    /**
     * Registration screen: its own title and description, neither verification nor confirmation,
     * and the forgot button is hidden.
     */
    internal class PinRegistration : Pin() {
        override fun getTitleRes(): Int {
            return R.string.cs_pin_registration_title
        }

        override fun getDescriptionRes(): Int {
            return R.string.cs_pin_registration_description
        }
    }

    /**
     * Reentry uses the verification title with the confirmation description; like registration, it
     * sets neither flag.
     */
    internal class PinReentry : Pin() {
        override fun getTitleRes(): Int {
            return R.string.cs_pin_verification_title
        }

        override fun getDescriptionRes(): Int {
            return R.string.cs_pin_confirmation_description
        }
    }

    /**
     * Verification sets isVerification and is the only Pin subclass that keeps the forgot button;
     * its description stays the base 0.
     */
    internal class PinVerification : Pin() {
        override fun getTitleRes(): Int {
            return R.string.cs_pin_verification_title
        }

        override fun isVerification(): Boolean {
            return true
        }

        override fun keepsForgotButton(): Boolean {
            return true
        }
    }

    /**
     * Confirmation sets isConfirmation and is the only subclass here that replaces the secondary
     * button text, showing the back button instead of the reject one.
     */
    internal class PinConfirmation : Pin() {
        override fun getTitleRes(): Int {
            return R.string.cs_pin_confirmation_title
        }

        override fun getSecondaryButtonText(): Int {
            return R.string.cs_back_pin_button
        }

        override fun isConfirmation(): Boolean {
            return true
        }

        override fun getDescriptionRes(): Int {
            return R.string.cs_pin_confirmation_description
        }
    }

    /**
     * One-time-code screen: its length comes from the "otpLength" attribute of the current
     * request, and it always hides only the forgot button.
     */
    internal open class Otp : AuthScreenConfigFactory() {

        // Falls back to 6 digits when the parameter is missing or not a number
        private val otpLength: Int
            get() {
                val otpLengthValue = getParameters()
                if (otpLengthValue != null && otpLengthValue.containsKey("otpLength")) {
                    val otpLengthStringValue = otpLengthValue["otpLength"]
                    if (!SdkUtils.isNullOrEmpty(otpLengthStringValue)) {
                        try {
                            // For example "8" gives 8; a value such as "-3" also parses and is
                            // returned, and then fails the length check in createConfig when
                            // preconditions are enforced.
                            return Integer.parseInt(otpLengthStringValue)
                        } catch (e: NumberFormatException) {
                        }

                    }
                }
                return 6
            }

        final override fun configure() {
            val buttonsToHide =
                listOf(HideButton.FORGOT)
            // otpLength reads the parameters stored by createConfig, so this must run after them;
            // on a factory that has not been through createConfig the length falls back to 6.
            val lengthBuilder = getConfigBuilder()
                .withLength(otpLength)
            lengthBuilder.isOtp = true
            lengthBuilder.titleRes = R.string.cs_phone_validation_title
            // Replaces the list collected from CS_HIDE_BUTTON_LIST, so on OTP screens those
            // entries have no effect.
            lengthBuilder.hiddenButtons = buttonsToHide
            lengthBuilder.descriptionRes = R.string.cs_phone_validation_description
        }

        companion object {
            init {
                ServiceLocator.getInstance().resourceProvider
            }
        }
    }

    /**
     * Base of the PIN screens: subclasses override the hooks below, and configure copies their
     * answers into the builder, with the length taken from the PIN store.
     */
    internal open class Pin : AuthScreenConfigFactory() {

        /**
         * Obtained once when the factory is created; its pinLength() sets the screen's digit
         * count.
         */
        private val pinStore: PinStore

        init {
            // The store is obtained through the service locator's call dispatcher
            val args = arrayOfNulls<Any>(1)
            args[0] = ServiceLocator.getInstance()
            pinStore = ServiceLocator.dispatch(args, -1701391484, 1701391497,
                System.identityHashCode(args[0])) as PinStore
        }

        /**
         * 0 is returned for titles and descriptions that a subclass does not supply.
         */
        open fun getTitleRes(): Int {
            return 0
        }

        open fun isConfirmation(): Boolean {
            return false
        }

        open fun getDescriptionRes(): Int {
            return 0
        }

        open fun isVerification(): Boolean {
            return false
        }

        open fun keepsForgotButton(): Boolean {
            return false
        }

        final override fun configure() {
            // Unless a subclass keeps it, the forgot-only list replaces whatever createConfig
            // collected from the challenges; when it is kept, the collected list stays as it was.
            if (!keepsForgotButton()) {
                getConfigBuilder()
                    .hiddenButtons = listOf(
                        HideButton.FORGOT)
            }

            val builder = getConfigBuilder()
            builder.isPin = true
            val lengthBuilder: AuthScreenConfig.Builder =
                builder.withLength(pinStore.pinLength())

            lengthBuilder.titleRes = getTitleRes()
            lengthBuilder.descriptionRes = getDescriptionRes()
            lengthBuilder.isVerification = isVerification()
            lengthBuilder.isConfirmation = isConfirmation()
        }
    }

    /**
     * Set from the requirement's additional attributes on every createConfig call, before
     * configure runs; null until then.
     */
    private var parameters: Map<String, String>? = null

    private val resources: ResourceProvider = ServiceLocator.getInstance().resourceProvider

    /**
     * One builder per factory, so a second createConfig call starts from the values the first one
     * left.
     */
    @NonNull
    private val configBuilder: AuthScreenConfig.Builder = AuthScreenConfig.Builder()

    /**
     * Order matters: base fields and the challenge hide list are set first, configure then
     * overrides them, and the length check runs last, on the value configure set.
     */
    @NonNull
    fun createConfig(
        @NonNull challengeResult: RequirementData, flag: Boolean
    ): AuthScreenConfig {
        val internalArocResponse = challengeResult.authenticatorRequirementData
        // Preconditions are only enforced when the app is debuggable or its info is unavailable
        AppInfoHolder.applicationInfo.let {
            if ((it == null || (it.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && internalArocResponse == null) {
                throw AssertionError("Required value is null")
            }
        }
        // Where the check above is skipped, a null requirement stops here with a
        // NullPointerException instead.
        val mechanismMode = internalArocResponse!!.mechanismMode
        val challenges = internalArocResponse.challengeData
        this.parameters = internalArocResponse.additionalAttributes

        val builder = configBuilder
        // Primary behaviour is the only mode treated as creation; any other mode sets the flag to
        // false.
        val isCreate = mechanismMode === MechanismMode.PRIMARY_BEHAVIOUR

        builder.challenges = challenges
        builder.isPrimaryBehaviour = isCreate
        builder.flag = flag
        builder.secondaryButtonText = getSecondaryButtonText()

        val buttonsToHide = ArrayList<HideButton>()
        // Every challenge with that id adds its entries, so a name listed by two such challenges
        // appears twice.
        for (challenge in challenges) {
            if ("CS_HIDE_BUTTON_LIST" == challenge.id) {
                addHideButtons(buttonsToHide, challenge.authenticatorChallengeData)
            }
        }
        builder.hiddenButtons = buttonsToHide

        configure()

        AppInfoHolder.applicationInfo.let {
            // For example, an OTP length of 0 parsed from the attributes ends here with an
            // AssertionError in enforced builds.
            if ((it == null || (it.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && configBuilder.length <= 0) {
                throw AssertionError("Required precondition is false")
            }
        }

        return AuthScreenConfig(
            configBuilder.challenges,
            configBuilder.titleRes,
            configBuilder.descriptionRes,
            configBuilder.length,
            configBuilder.isPin,
            configBuilder.isOtp,
            configBuilder.isPrimaryBehaviour,
            configBuilder.flag,
            configBuilder.isConfirmation,
            configBuilder.hiddenButtons,
            configBuilder.secondaryButtonText,
            configBuilder.isVerification)
    }

    @NonNull
    fun getConfigBuilder(): AuthScreenConfig.Builder {
        return configBuilder
    }

    fun getParameters(): Map<String, String>? {
        return parameters
    }

    /**
     * Default for every screen type except confirmation.
     */
    open fun getSecondaryButtonText(): Int {
        return R.string.cs_reject_pin_button
    }

    /**
     * Called by createConfig after the shared fields are set; it must leave a positive length in
     * the builder.
     */
    abstract fun configure()

    private fun addHideButtons(buttonsToHide: MutableList<HideButton>, challenges: List<AuthenticatorChallengeData>?) {
        if (challenges != null) {
            for (challenge in challenges) {
                try {
                    // Each displayValue must spell a HideButton constant exactly, case included; a
                    // null one becomes an empty string and is dropped as well.
                    buttonsToHide.add(HideButton.valueOf(challenge.displayValue.orEmpty()))
                } catch (e: IllegalArgumentException) {
                    // Unknown button names are ignored
                }

            }
        }
    }

}
