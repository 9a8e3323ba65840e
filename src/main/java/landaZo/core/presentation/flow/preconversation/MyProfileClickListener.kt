/*
 * Forwards a click on the my-profile control to the fragment's view model, with the hosting
 * activity and theme parameters.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View

internal class MyProfileClickListener(
    preConversationFragment: PreConversationFragment
) : View.OnClickListener {

    private val mPreConversationFragment: PreConversationFragment =
        preConversationFragment

    override fun onClick(view: View?) {
        mPreConversationFragment.run {
            // Does nothing while the fragment is not attached to an activity.
            activity?.let {
                viewModel.onMyProfileClicked(it, themeParams)
            }
        }
    }
}
