/*
 * Header click handler shared by the comment-creation and profile screens. After the pre-click
 * hook, type 0 routes the click to onArticleHeaderClicked on the comment view model. Any other
 * type routes it to onProfileTextClicked on the profile view model, and a mismatched activity
 * makes the cast throw.
 */
package landaZo.core.presentation.flow.comment;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import landaZo.core.presentation.base.BaseMvvmActivity;
import landaZo.core.presentation.flow.profile.ProfileActivity;

public final class HeaderClickListener implements View.OnClickListener {
  public final int type;
  public final BaseMvvmActivity activity;

  public HeaderClickListener(BaseMvvmActivity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
    // 0: comment creation screen, anything else: profile screen
    switch (type) {
      case 0:
        ((CommentCreationActivity) activity).getViewModel().onArticleHeaderClicked();
        break;
      default:
        ((ProfileActivity) activity).getViewModel().onProfileTextClicked();
    }
  }
}
