/*
 * Click handler that first passes the click to the Embrace SDK hook, then sends the fragment to
 * the add-comment conversation screen with the create-comment info read from the fragment's view
 * model at click time.
 */
package landaZo.core.presentation.flow.preconversation;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class AddCommentClickListener implements View.OnClickListener {
    public final PreConversationFragment fragment;

    public AddCommentClickListener(PreConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
        PreConversationFragment._access$redirectToConversationAddCommentScreen(fragment,
                fragment.getViewModel().getCreateCommentInfo());
    }
}
