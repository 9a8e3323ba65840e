/*
 * Tracks how much of the app bar is still on screen and stores it in the fragment's
 * appBarVisibleHeight each time the bar scrolls.
 */
package landaZo.core.presentation.flow.conversation

import com.google.android.material.appbar.AppBarLayout

internal class AppBarOffsetListener(private val conversationFragment: ConversationFragment) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset is 0 when fully expanded and negative while collapsing, so height 200 at
        // offset -50 gives 150.
        conversationFragment.appBarVisibleHeight =
            appBarLayout.bottom - appBarLayout.top + verticalOffset
    }
}
