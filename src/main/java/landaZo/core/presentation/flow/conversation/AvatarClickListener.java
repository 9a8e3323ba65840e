/*
 * Turns a tap on a comment's avatar into a CommentsAction of type CALL_USER_AVATAR for that
 * comment. It hands the action to the adapter's actionListener, reached through the view holder.
 */
package landaZo.core.presentation.flow.conversation;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import landaZo.core.data.cache.model.CommentsAction;
import landaZo.core.domain.appenum.CommentsActionType;
import landaZo.core.domain.model.Comment;

public final class AvatarClickListener implements View.OnClickListener {
  public final ConversationAdapter.BaseViewHolder viewHolder;

  public final Comment comment;

  public AvatarClickListener(ConversationAdapter.BaseViewHolder viewHolder, Comment comment) {
    this.viewHolder = viewHolder;
    this.comment = comment;
  }

  @Override
  public void onClick(View view) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
    // The comment sent is the one captured when this listener was built, not whatever the holder
    // shows at click time. The action's third argument is null.
    viewHolder.adapter
        .actionListener.invoke(
            new CommentsAction(CommentsActionType.CALL_USER_AVATAR, comment, null));
  }
}
