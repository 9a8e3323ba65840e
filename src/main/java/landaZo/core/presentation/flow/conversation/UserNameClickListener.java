/*
 * Turns a tap on a comment author's name into a CommentsAction of type CALL_USER_NAME for the
 * captured comment. It hands the action to the adapter's actionListener through the view holder.
 */
package landaZo.core.presentation.flow.conversation;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import landaZo.core.data.cache.model.CommentsAction;
import landaZo.core.domain.appenum.CommentsActionType;
import landaZo.core.domain.model.Comment;

public final class UserNameClickListener implements View.OnClickListener {
  public final ConversationAdapter.BaseViewHolder viewHolder;

  public final Comment comment;

  public UserNameClickListener(ConversationAdapter.BaseViewHolder viewHolder, Comment comment) {
    this.viewHolder = viewHolder;
    this.comment = comment;
  }

  @Override
  public void onClick(View view) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
    // This sends the same kind of action as the avatar listener but with its own type, so the
    // receiver can tell a name tap from an avatar tap.
    viewHolder.adapter
        .actionListener.invoke(
            new CommentsAction(CommentsActionType.CALL_USER_NAME, comment, null));
  }
}
