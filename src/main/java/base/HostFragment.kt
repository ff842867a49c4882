package base

import androidx.fragment.app.Fragment

/** A fragment hosted in a screen, able to take the user back from it. */
open class HostFragment : Fragment() {

    fun navigateBack() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /** Hosts of dialogs hear when one is shown; nothing to do by default. */
    open fun onDialogShown(dialogId: Int) {}
}
