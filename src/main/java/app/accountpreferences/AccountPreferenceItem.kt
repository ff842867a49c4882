package app.accountpreferences

import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel

/**
 * View model for a single account card in the Account Preferences screen.
 *
 * Handles UI state (nickname editing, visibility), validation warnings, configuration-based
 * behavior (hide accounts, nicknames), and content descriptions for accessibility.
 */
class AccountPreferenceItem(
    private val accountId: String,
    private var description: String,
    private var storedNickname: String,
    private var storedVisible: Boolean,
    private var storedSortOrder: Int,
    private val accountNumber: String,
    private val ownershipType: String,
    private val primaryHolderId: String,
    private val primaryHolderName: String,
    private val displayPrimaryMemberNumber: String,
    private val externalAccount: Boolean = false,
    private var editMode: Boolean = false
) {
    /**
     * The committed value: commitNickname copies this into storedNickname. Invalid input never
     * reaches it, since it keeps the stored nickname while the input is invalid.
     */
    private var displayNickname = storedNickname
    /**
     * The raw text last typed, even when invalid, so the field keeps showing what the user
     * entered.
     */
    private var nickname = storedNickname
    private var nicknameValid = true
    private var nicknameError: CharSequence? = null

    /** Maximum nickname length from the configuration (0 if missing or invalid) */
    private var maxNicknameLength = 0

    /** Whether nicknames are enabled in configuration and the maximum length is above 0 */
    private var nicknamesEnabled = false

    /** Whether hiding accounts is enabled in configuration */
    private var hideAccountsEnabled = false

    /** Whether this account is visible */
    private var visible = storedVisible

    /** Display order in the list */
    private var sortOrder = storedSortOrder

    /** Whether drag-to-reorder is enabled */
    private var draggable = true

    /** Owner information label for joint accounts (empty for non-joint) */
    private var ownerLabel = ""

    /** Nickname warnings, editor hint and visibility icon content descriptions */
    private var nicknameEditorHint: CharSequence? = null
    private var nicknameInputWarning: CharSequence? = null
    private var limitWarning: CharSequence? = null
    private var maxLengthWarning: CharSequence? = null
    private var nicknameInvalidError: CharSequence? = null
    private var showIconContentDesc: CharSequence? = null
    private var hideIconContentDesc: CharSequence? = null

    /**
     * Reverts nickname, visibility and sort order to stored values.
     */
    fun resetNickname() {
        // Drops all uncommitted edits, including visibility and sort order, not only the nickname.
        displayNickname = storedNickname
        nickname = displayNickname
        visible = storedVisible
        sortOrder = storedSortOrder
    }

    /**
     * Applies default warnings.
     * Only sets values that are null or blank.
     */
    fun applyDefaultWarnings(
        defaultInputWarning: String,
        defaultLimitWarning: String,
        defaultMaxLengthWarning: String,
        defaultInvalidError: String
    ) {
        // This fills only null or blank values, so call it after setNicknameMessages. A later
        // setNicknameMessages call overwrites these defaults, even with null.
        if (nicknameInputWarning.isNullOrBlank()) nicknameInputWarning = defaultInputWarning
        if (limitWarning.isNullOrBlank()) limitWarning = defaultLimitWarning
        if (maxLengthWarning.isNullOrBlank()) maxLengthWarning = defaultMaxLengthWarning
        if (nicknameInvalidError.isNullOrBlank()) nicknameInvalidError = defaultInvalidError
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun setSortOrder(sortOrder: Int) {
        this.sortOrder = sortOrder
    }

    /**
     * Updates the nickname value and validates it.
     * Returns true if the value differs from the current nickname.
     */
    fun updateNickname(nickname: CharSequence?): Boolean {
        var changed = false

        // A null argument becomes the text "null" here, so it counts as a change and then takes
        // the blank branch below.
        if (this.nickname != nickname.toString()) {
            changed = true

            if (nickname.isNullOrBlank()) {
                // Empty nickname clears the field and reverts to default
                nicknameValid = true
                nicknameError = ""
                // Clearing falls back to the stored nickname, so commitNickname changes nothing; a
                // blank one is not replaced by the description.
                displayNickname = storedNickname
                this.nickname = ""
            } else {
                // Validate characters (alphanumeric + limited special chars)
                val regex = Regex("^[a-zA-Z0-9 !@#\$%^&*()-.;:,']*\$")
                // matches() must cover the whole input, so one disallowed character rejects the
                // nickname.
                nicknameValid = regex.matches(nickname)
                if (!nicknameValid) {
                    nicknameError = nicknameInvalidError
                    this.nickname = nickname.toString()
                    displayNickname = storedNickname
                } else {
                    nicknameError = ""
                    displayNickname = nickname.toString()
                    this.nickname = nickname.toString()
                }
            }
        }

        return changed
    }

    /**
     * Commits pending changes to stored values.
     * Returns true if the nickname changed.
     */
    fun commitNickname(): Boolean {
        var changed = false
        // The description is rebuilt only when the nickname changes. For example, "Bills" and
        // "#1234" give "Bills #1234". Visibility and sort order are copied every time.
        if (storedNickname != displayNickname) {
            description = "$displayNickname $accountNumber"
            storedNickname = displayNickname
            changed = true
        }
        storedVisible = visible
        storedSortOrder = sortOrder
        return changed
    }

    /** Toggles the visibility state of this account. */
    fun toggleVisible() {
        visible = !visible
    }

    /** Applies configuration-based settings to this account item. */
    fun applyConfigs(configs: AccountPreferencesConfigurationResponseModel.Configs, draggable: Boolean) {
        hideAccountsEnabled = configs.hideAccountsEnabled ?: false
        maxNicknameLength = parseNicknameMaxLength(configs)
        // A missing or unparsable maximum length gives 0, which turns nicknames off even when the
        // flag is true.
        nicknamesEnabled = (configs.nicknamesEnabled ?: false) && maxNicknameLength > 0
        this.draggable = draggable
        // Only fills a blank description, so one already supplied is kept.
        if (description.isBlank()) {
            description = "$displayNickname $accountNumber"
        }
        ownerLabel = buildOwnerLabel(configs)
    }

    fun parseNicknameMaxLength(configs: AccountPreferencesConfigurationResponseModel.Configs): Int {
        var maxLength = 0
        // Any parse failure is swallowed and leaves 0.
        try {
            maxLength = configs.nicknamesMaxLength?.toInt() ?: 0
        } catch (e: Throwable) {
            // Ignore parse errors
        }
        return maxLength
    }

    /**
     * Discards typed text that was never accepted and clears the error. Returns whether the
     * remaining value still differs from the stored one.
     */
    fun revertNickname(): Boolean {
        nicknameValid = true
        nicknameError = ""
        nickname = displayNickname
        return storedNickname != nickname
    }

    /** Builds a description of this account with its hidden and drag state. */
    fun buildDescription(hiddenText: String, dragText: String): CharSequence {
        val sb = StringBuilder()
        sb.append(displayNickname)
        if (accountNumber.isNotBlank()) {
            // substringAfter returns the whole string when there is no '#'. Each character is then
            // followed by a space, so "#1234" is appended as "1 2 3 4 ".
            val trimmedAccountNumber = accountNumber.substringAfter("#")
            sb.append(trimmedAccountNumber.replace(Regex("."), "$0 "))
        }
        if (!visible) {
            sb.append(", ")
            sb.append(hiddenText)
        }
        if (draggable && dragText.isNotBlank()) {
            sb.append(", ")
            sb.append(dragText)
        }
        return sb.toString()
    }

    fun getDescription(): String {
        return description
    }

    fun getNickname(): String {
        return nickname
    }

    /**
     * Gets the nickname, or the editor hint (falling back to the default)
     * when the screen reader is on or the nickname is blank.
     */
    fun getDisplayText(isScreenReaderOn: Boolean, defaultString: String): CharSequence {
        // With a screen reader on, the hint or default is always returned, never the nickname.
        return if (!isScreenReaderOn && nickname.isNotBlank()) {
            nickname
        } else {
            nicknameEditorHint?.takeIf { it.isNotBlank() } ?: defaultString
        }
    }

    fun getAccountId(): String {
        return accountId
    }

    fun getOwnerLabel(): String {
        return ownerLabel
    }

    fun buildOwnerLabel(configs: AccountPreferencesConfigurationResponseModel.Configs): String {
        val localization = configs.localization ?: AccountPreferencesConfigurationResponseModel.Localizations()
        val maskMemberNumberForJointAcct = configs.maskMemberNumberForJointAcct
        // The masking flag chooses displayPrimaryMemberNumber over the raw primaryHolderId.
        val memberNumber = if (maskMemberNumberForJointAcct == true) {
            displayPrimaryMemberNumber
        } else {
            primaryHolderId
        }
        val removeMemberNumberForJointAcct = configs.removeMemberNumberForJointAcct == true

        // Exact, case-sensitive match. The holder name wins over the member number, and
        // removeMemberNumberForJointAcct suppresses the number branch.
        return if (ownershipType == "JOINT") {
            if (primaryHolderName.isNotBlank()) {
                "${localization.jointOwnerLabel} $primaryHolderName"
            } else if (memberNumber.isNotBlank() && !removeMemberNumberForJointAcct) {
                "${localization.jointOwnerLabel} $memberNumber"
            } else {
                localization.jointlyOwnedAccountDefaultLabel.toString()
            }
        } else {
            ""
        }
    }

    fun getNicknameError(): CharSequence? {
        return nicknameError
    }

    fun getMaxNicknameLength(): Int {
        return maxNicknameLength
    }

    /**
     * Gets the warning for the given nickname based on its length or on digit sequences.
     * Returns null if no warning should be shown.
     */
    fun getLengthWarning(nickname: CharSequence?): CharSequence? {
        // The checks run in order and the first match wins. With a maximum of 30: length 30 or
        // more gives the max-length warning, 21 to 29 gives the limit warning, and otherwise any
        // three consecutive digits give the input warning. A warning that is blank or null is
        // skipped. When the maximum is 0, every length reaches the first check.
        val length = nickname?.length ?: 0
        if (length >= maxNicknameLength && !maxLengthWarning.isNullOrBlank()) {
            return maxLengthWarning
        }
        if (length > maxNicknameLength - 10 && !limitWarning.isNullOrBlank()) {
            return limitWarning
        }
        return if (Regex("[0-9]{3}").containsMatchIn(nickname.toString())) {
            // Returns "" rather than null when digits match but no input warning is set, so the
            // result is still non-null.
            nicknameInputWarning ?: ""
        } else {
            null
        }
    }

    /** Gets content description for the visibility toggle icon. */
    fun getVisibilityIconDesc(defaultShow: String, defaultHide: String): CharSequence {
        return if (visible) {
            showIconContentDesc?.takeIf { it.isNotBlank() } ?: defaultShow
        } else {
            hideIconContentDesc?.takeIf { it.isNotBlank() } ?: defaultHide
        }
    }

    fun getSortOrder(): Int {
        return sortOrder
    }

    fun isDraggable(): Boolean {
        return draggable
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    fun isExternalAccount(): Boolean {
        return externalAccount
    }

    fun isHideAccountsEnabled(): Boolean {
        return hideAccountsEnabled
    }

    fun hasNicknameChanged(): Boolean {
        return nickname != storedNickname
    }

    fun isNicknamesEnabled(): Boolean {
        return nicknamesEnabled
    }

    fun isNicknameValid(): Boolean {
        return nicknameValid
    }

    fun isVisible(): Boolean {
        return visible
    }

    /**
     * Overwrites every message, including with null. maxLengthWarning is not set here.
     */
    fun setNicknameMessages(
        nicknameInvalidError: CharSequence?,
        nicknameInputWarning: CharSequence?,
        nicknameEditorHint: CharSequence?,
        nicknameLimitWarning: CharSequence?,
        showIconContentDesc: CharSequence?,
        hideIconContentDesc: CharSequence?
    ) {
        this.nicknameInvalidError = nicknameInvalidError
        this.nicknameInputWarning = nicknameInputWarning
        this.nicknameEditorHint = nicknameEditorHint
        this.limitWarning = nicknameLimitWarning
        this.showIconContentDesc = showIconContentDesc
        this.hideIconContentDesc = hideIconContentDesc
    }

    /** Gets the original nickname or account description as fallback. */
    fun getDefaultNickname(): String {
        // A blank stored nickname falls back to the description.
        return if (storedNickname.isBlank()) description else storedNickname
    }

    /** Creates an item model from an API response. */
    constructor(
        responseModel: AccountPreferencesResponseModel.AccountPreferenceResponseModel,
        isExternalAccount: Boolean = false
    ) : this(
        responseModel.id ?: "",
        responseModel.description ?: "",
        responseModel.nickname ?: "",
        responseModel.isVisible ?: false,
        responseModel.sortOrder ?: 0,
        responseModel.accountNumber ?: "",
        responseModel.ownershipType ?: "",
        responseModel.primaryHolderId ?: "",
        responseModel.primaryHolderName ?: "",
        responseModel.displayPrimaryMemberNumber ?: "",
        isExternalAccount,
        false
    )
}
