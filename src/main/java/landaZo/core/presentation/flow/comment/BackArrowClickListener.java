/*
 * Click handler for a view on CommentCreationActivity. It reports the click to the library's
 * pre-click hook, then runs the activity's back-press handling.
 */
package landaZo.core.presentation.flow.comment;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class BackArrowClickListener implements View.OnClickListener {
  public final CommentCreationActivity activity;

  public BackArrowClickListener(CommentCreationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
    activity.onBackPressed();
  }
}
