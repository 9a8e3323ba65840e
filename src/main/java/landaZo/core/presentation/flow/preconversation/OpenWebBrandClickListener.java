/*
 * After the Embrace SDK click hook, forwards the tap to the fragment's view model as an
 * open-web-brand click; the view model is looked up on every click rather than stored.
 */
package landaZo.core.presentation.flow.preconversation;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class OpenWebBrandClickListener implements View.OnClickListener {
    public final PreConversationFragment fragment;

    public OpenWebBrandClickListener(PreConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
        fragment.getViewModel().onOpenWebBrandClicked();
    }
}
