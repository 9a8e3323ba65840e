/*
 * Forwards a tap on the conversation screen's article header to the fragment's view model as
 * onArticleHeaderClicked. The ViewSwazzledHooks click hook is called before that.
 */
package landaZo.core.presentation.flow.conversation;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class ArticleHeaderClickListener implements View.OnClickListener {
  public final ConversationFragment conversationFragment;

  public ArticleHeaderClickListener(ConversationFragment conversationFragment) {
    this.conversationFragment = conversationFragment;
  }

  @Override
  public void onClick(View view) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
    this.conversationFragment.getViewModel().onArticleHeaderClicked();
  }
}
