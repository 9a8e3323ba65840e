/*
 * Opens the create-comment screen when the button is tapped. The create-comment info and
 * conversation options are read from the fragment's view model at click time, so the screen gets
 * their current values rather than values fixed when the listener was made.
 */
package landaZo.core.presentation.flow.conversation;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class CreateCommentButtonClickListener implements View.OnClickListener {
  public final ConversationFragment conversationFragment;

  public CreateCommentButtonClickListener(ConversationFragment conversationFragment) {
    this.conversationFragment = conversationFragment;
  }

  @Override
  public void onClick(View view) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
    this.conversationFragment.openCreateCommentScreen(this.conversationFragment.getViewModel().getCreateCommentInfo(), this.conversationFragment.getViewModel().getConversationOptions());
  }
}
