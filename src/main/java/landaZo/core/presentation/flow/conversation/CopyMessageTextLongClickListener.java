/*
 * On a long press of a comment's text, sends a COPY_MESSAGE_TEXT CommentsAction for the captured
 * comment. The action goes to the adapter's actionListener, reached through the
 * TextContentDecorator.
 */
package landaZo.core.presentation.flow.conversation;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import landaZo.core.data.cache.model.CommentsAction;
import landaZo.core.domain.appenum.CommentsActionType;
import landaZo.core.domain.model.Comment;

public final class CopyMessageTextLongClickListener implements View.OnLongClickListener {
  public final ConversationAdapter.TextContentDecorator textContentDecorator;

  public final Comment comment;

  public CopyMessageTextLongClickListener(ConversationAdapter.TextContentDecorator textContentDecorator,
      Comment comment) {
    this.textContentDecorator = textContentDecorator;
    this.comment = comment;
  }

  @Override
  public boolean onLongClick(View view) {
    ViewSwazzledHooks.OnLongClickListener._preOnLongClick(this, view);
    textContentDecorator.adapter
        .actionListener.invoke(
            new CommentsAction(CommentsActionType.COPY_MESSAGE_TEXT, comment, null));
    // Returning false reports the long press as not consumed. Android then carries on with its
    // default long-click handling, such as a context menu if one is registered.
    return false;
  }
}
