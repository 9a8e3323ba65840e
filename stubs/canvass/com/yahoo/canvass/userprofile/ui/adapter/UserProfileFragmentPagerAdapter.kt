// Stand-in for the Canvass comments SDK (not served by any registry): the user profile screen's two tabs.
package com.yahoo.canvass.userprofile.ui.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.yahoo.canvass.userprofile.enums.ActivityStreamType
import com.yahoo.canvass.userprofile.ui.fragment.UserActivityStreamFragment

/** Page i is the tab whose ActivityStreamType ordinal is i. */
@Suppress("DEPRECATION")
class UserProfileFragmentPagerAdapter(
    fragmentManager: FragmentManager,
    private val cacheKey: String?
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /** The tabs' fragments while the pager holds them. */
    private val pages = SparseArray<UserActivityStreamFragment>()

    override fun getCount(): Int = ActivityStreamType.values().size

    override fun getItem(position: Int): Fragment =
        UserActivityStreamFragment.newInstance(cacheKey, ActivityStreamType.values()[position])

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also {
            (it as? UserActivityStreamFragment)?.let { page -> pages.put(position, page) }
        }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        pages.remove(position)
        super.destroyItem(container, position, item)
    }

    /** Reloads the tabs the pager holds. */
    fun onRefresh() {
        for (i in 0 until pages.size()) {
            pages.valueAt(i).viewModel?.onRefresh()
        }
    }
}
