package adapters

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of a view pager, each made by its constructor when first shown. */
class TabPagerAdapter(
    private val fragmentConstructors: List<() -> Fragment>,
    activity: AppCompatActivity
) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = fragmentConstructors.size

    override fun createFragment(position: Int): Fragment = fragmentConstructors[position]()
}
