package base

import androidx.fragment.app.Fragment
import com.banking.bankinglibrary.aspects.AspectWebView

/** A fragment hosted in a screen, able to take the user back from it. */
open class HostFragment : Fragment() {

    fun navigateBack() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /** Hosts of dialogs hear when one is shown; nothing to do by default. */
    open fun onDialogShown(dialogId: Int) {}

    companion object {
        /** The aspect web views now shown; their pages report where their touchable parts are. */
        @JvmField
        val aspectWebViews: MutableList<AspectWebView> = mutableListOf()
    }
}
