/*
 * Handles removal of an attached GIF or image. After the pre-click hook, the view model is
 * notified first, then the activity's own onGifOrImageRemoved runs.
 */
package landaZo.core.presentation.flow.comment;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class GifRemoveClickListener implements View.OnClickListener {
  public final CommentCreationActivity activity;

  public GifRemoveClickListener(CommentCreationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
    activity.getViewModel().onGifOrImageRemoved();
    activity.onGifOrImageRemoved();
  }
}
