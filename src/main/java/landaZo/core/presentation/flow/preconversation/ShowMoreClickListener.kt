/*
 * Handles the show-more button by turning off touch on the real-time animation and passing the
 * post id to the view model.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View

class ShowMoreClickListener(
    preConversationFragment: PreConversationFragment
) : View.OnClickListener {

    private val mPreConversationFragment:
        PreConversationFragment = preConversationFragment

    override fun onClick(view: View?) {
        mPreConversationFragment.run {
            // Skipped when the fragment has no animation controller.
            realTimeAnimationController?.disableTouch()
            viewModel.onShowMoreButtonClicked(
                arguments?.getString("post id") ?: "default"
            )
        }
    }
}
