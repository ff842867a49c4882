package base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.presenter.AspectPresenter
import app.session.AspectsSessionController
import com.banking.bankinglibrary.aspects.AspectWebView

/** A fragment hosted in a screen, able to take the user back from it; the aspects the service sends show below its view. */
open class HostFragment : Fragment() {
    private var aspects: ViewGroup? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val container = FrameLayout(view.context).also { aspects = it }
        (view as? ViewGroup)?.addView(container) ?: return
        AspectsSessionController(requireContext()).apply { aspectPresenter = AspectPresenter(container) }.fetchSessionToken()
    }

    override fun onDestroyView() {
        aspectWebViews.removeAll { it.parent === aspects }
        super.onDestroyView()
    }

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
