/*
 * A callback taking the logged-in-and-owner flag. It first tracks a profile click for the comment,
 * noting whether the avatar or another element was clicked. It then asks the view model to open
 * the profile page with the given context and theme parameters.
 */
package landaZo.core.presentation.base

import android.content.Context
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.domain.model.Comment

internal class OnProfileClickedFromCommentLambda (
    private val viewModel: BaseConversationViewModel,
    private val comment: Comment,
    private val isAvatarClicked: Boolean,
    private val context: Context,
    private val themeParams: LandaZoThemeParams
) : (Boolean) -> Unit {
    override fun invoke(isLoggedInAndOwner: Boolean) {
        viewModel.trackProfileClickedEvent(comment, isLoggedInAndOwner, isAvatarClicked)
        viewModel.openProfilePage(context, comment, isLoggedInAndOwner, themeParams)
    }

}
