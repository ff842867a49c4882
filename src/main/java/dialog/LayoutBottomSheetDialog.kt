/*
 * Shows a bottom sheet whose content is inflated from a layout id. One flag decides whether the
 * back press, a touch outside the sheet and a swipe down may close it.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.banking.core.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class LayoutBottomSheetDialog(
    val layoutId: Int,
    val cancelable: Boolean
) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with attachToRoot false because the fragment attaches the returned
        // view to the sheet itself.
        val view = inflater.inflate(layoutId, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = cancelable
        dialog?.apply {
            setCanceledOnTouchOutside(cancelable)
            // If the sheet view is not found, only the cancel and outside-touch settings apply,
            // and hiding by drag stays as it was.
            val bottomSheet = window?.decorView?.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.isHideable = cancelable
            }
        }
    }
}
