/*
 * Answers the swipe-to-refresh gesture on the conversation screen by asking the fragment's view
 * model to refreshConversation. Unlike the click listeners, it makes no ViewSwazzledHooks call.
 */
package landaZo.core.presentation.flow.conversation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ConversationRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  public final ConversationFragment conversationFragment;

  public ConversationRefreshListener(ConversationFragment conversationFragment) {
    this.conversationFragment = conversationFragment;
  }

  @Override
  public void onRefresh() {
    this.conversationFragment.getViewModel().refreshConversation();
  }
}
