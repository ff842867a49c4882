package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.banking.nydig.R
import com.google.android.material.tabs.TabLayout

/** View binding of trade_widget: the tabs over their pages. */
class TradeWidgetBinding private constructor(
    private val rootView: View,
    val tabLayout: TabLayout,
    val viewPager: ViewPager2
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /** With attachToParent the layout is added to parent and the root is parent's new child. */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TradeWidgetBinding {
            val root = inflater.inflate(R.layout.trade_widget, parent, false)
            if (attachToParent) parent?.addView(root)
            return TradeWidgetBinding(root, root.findViewById(R.id.tab_layout), root.findViewById(R.id.view_pager))
        }
    }
}
