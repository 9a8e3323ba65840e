/*
 * Opens the create-comment screen from the floating action button, with the same call as the
 * create-comment button. Both the create-comment info and the conversation options are fetched
 * from the view model at the moment of the tap.
 */
package landaZo.core.presentation.flow.conversation;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class CreateCommentFabClickListener implements View.OnClickListener {
  public final ConversationFragment conversationFragment;

  public CreateCommentFabClickListener(ConversationFragment conversationFragment) {
    this.conversationFragment = conversationFragment;
  }

  @Override
  public void onClick(View view) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
    this.conversationFragment.openCreateCommentScreen(this.conversationFragment.getViewModel().getCreateCommentInfo(), this.conversationFragment.getViewModel().getConversationOptions());
  }
}
