/*
 * One click handler shared by two screens and chosen by an integer. After the pre-click hook, it
 * either hides the keyboard and calls openGifClicked on the comment view model, or forwards a
 * follow click to the profile view model.
 */
package landaZo.core.presentation.flow.comment;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import landaZo.core.presentation.base.BaseMvvmActivity;
import landaZo.core.presentation.flow.profile.ProfileActivity;

public final class GifOrFollowClickListener implements View.OnClickListener {
  public final int type;
  public final BaseMvvmActivity activity;

  public GifOrFollowClickListener(BaseMvvmActivity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
    // 0: comment creation screen, anything else: profile screen
    switch (type) {
      case 0:
        // The cast throws ClassCastException if type 0 is paired with an activity that is not a
        // CommentCreationActivity. The same holds for ProfileActivity in the default branch.
        CommentCreationActivity commentActivity = (CommentCreationActivity) activity;
        CommentCreationActivity._access$hideKeyboard(commentActivity);
        commentActivity.getViewModel().openGifClicked();
        break;
      default:
        ProfileActivity profileActivity = (ProfileActivity) activity;
        profileActivity.getViewModel().onFollowButtonClicked();
    }
  }
}
