/*
 * Turns a tap on a comment's menu control into a CommentsAction of type CALL_MENU for the captured
 * comment. It passes the action to the adapter's actionListener through the view holder.
 */
package landaZo.core.presentation.flow.conversation;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import landaZo.core.data.cache.model.CommentsAction;
import landaZo.core.domain.appenum.CommentsActionType;
import landaZo.core.domain.model.Comment;

public final class CallMenuClickListener implements View.OnClickListener {
  public final ConversationAdapter.BaseViewHolder viewHolder;

  public final Comment comment;

  public CallMenuClickListener(ConversationAdapter.BaseViewHolder viewHolder, Comment comment) {
    this.viewHolder = viewHolder;
    this.comment = comment;
  }

  @Override
  public void onClick(View view) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
    // Only the action is emitted here, with a null third argument. What the menu does is up to
    // whichever actionListener the adapter holds.
    viewHolder.adapter
        .actionListener.invoke(
            new CommentsAction(CommentsActionType.CALL_MENU, comment, null));
  }
}
