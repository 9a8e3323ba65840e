/*
 * Turns a tap on a comment's reply control into a CommentsAction of type REPLY for the captured
 * comment. It passes the action to the adapter's actionListener through the view holder.
 */
package landaZo.core.presentation.flow.conversation;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import landaZo.core.data.cache.model.CommentsAction;
import landaZo.core.domain.appenum.CommentsActionType;
import landaZo.core.domain.model.Comment;

public final class ReplyClickListener implements View.OnClickListener {
  public final ConversationAdapter.BaseViewHolder viewHolder;

  public final Comment comment;

  public ReplyClickListener(ConversationAdapter.BaseViewHolder viewHolder, Comment comment) {
    this.viewHolder = viewHolder;
    this.comment = comment;
  }

  @Override
  public void onClick(View view) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
    // The comment replied to is the one bound when the listener was built. The action's third
    // argument is null.
    viewHolder.adapter
        .actionListener.invoke(
            new CommentsAction(CommentsActionType.REPLY, comment, null));
  }
}
