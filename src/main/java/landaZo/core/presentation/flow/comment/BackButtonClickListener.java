/*
 * Behaves the same as the back-arrow listener. Once the pre-click hook has seen the click, the
 * held CommentCreationActivity handles it as a back press.
 */
package landaZo.core.presentation.flow.comment;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class BackButtonClickListener implements View.OnClickListener {
  public final CommentCreationActivity activity;

  public BackButtonClickListener(CommentCreationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
    activity.onBackPressed();
  }
}
