/*
 * After the Embrace SDK click hook, reports a terms tap to the fragment's view model and passes
 * along the Context of the clicked view.
 */
package landaZo.core.presentation.flow.preconversation;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class TermsClickListener implements View.OnClickListener {
    public final PreConversationFragment fragment;

    public TermsClickListener(PreConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
        fragment.getViewModel().onTermsClicked(view.getContext());
    }
}
