/*
 * Sends a NAVIGATE_TO_COMMENT CommentsAction for the captured comment when its text content is
 * tapped. The adapter's actionListener is reached through the TextContentDecorator rather than
 * through a view holder.
 */
package landaZo.core.presentation.flow.conversation;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import landaZo.core.data.cache.model.CommentsAction;
import landaZo.core.domain.appenum.CommentsActionType;
import landaZo.core.domain.model.Comment;

public final class NavigateToCommentClickListener implements View.OnClickListener {
  public final ConversationAdapter.TextContentDecorator textContentDecorator;

  public final Comment comment;

  public NavigateToCommentClickListener(ConversationAdapter.TextContentDecorator textContentDecorator,
      Comment comment) {
    this.textContentDecorator = textContentDecorator;
    this.comment = comment;
  }

  @Override
  public void onClick(View view) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
    // Only the action is emitted here, with a null third argument. Where to navigate is decided by
    // whatever actionListener the adapter holds.
    textContentDecorator.adapter
        .actionListener.invoke(
            new CommentsAction(CommentsActionType.NAVIGATE_TO_COMMENT, comment, null));
  }
}
