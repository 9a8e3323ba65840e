/*
 * A CollapsingToolbarLayout whose scrolling inside an AppBarLayout can be switched off and back on
 * at runtime. Both methods cast layoutParams to AppBarLayout.LayoutParams, so they throw
 * ClassCastException unless the params have that type. Reassigning layoutParams requests a new
 * layout, which applies the new flags.
 */
package landaZo.core.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

internal class SPCollapsingToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CollapsingToolbarLayout(context, attrs, defStyleAttr) {
    fun disableScroll() {
        val params = layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
        layoutParams = params
    }

    fun enableScroll() {
        val params = layoutParams as AppBarLayout.LayoutParams
        // It scrolls away with the content, comes back in collapsed form first on any downward
        // scroll, and snaps to fully shown or fully hidden.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        layoutParams = params
    }
}
