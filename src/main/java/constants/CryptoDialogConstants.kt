package constants

import com.banking.core.ui.dialogs.DialogConstants
import com.banking.nydig.R

/** The crypto dialogs' look, as the sell screen names it. */
object CryptoDialogConstants : DialogConstants {
    override val buttonStyle: Int = R.style.CryptoDialogButton
}
