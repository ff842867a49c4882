/*
 * Gives dialogs built on DialogConstants the crypto button style resource.
 */
package cryptodialogs

import com.banking.core.ui.dialogs.DialogConstants
import com.banking.nydig.R

/** The crypto dialogs' look. */
object CryptoDialogConstants : DialogConstants {
    override val buttonStyle: Int = R.style.CryptoDialogButton
}
