/*
 * LiveData observer that casts each value to AdsWebViewData and passes it unchanged to the
 * fragment's web-view ad setup; a value of any other type fails the cast with ClassCastException.
 */
package landaZo.core.presentation.flow.preconversation;

import androidx.lifecycle.Observer;

import landaZo.core.domain.model.config.AdsWebViewData;

public final class WebViewAdsObserver<T> implements Observer {
    public final PreConversationFragment fragment;

    public WebViewAdsObserver(PreConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        AdsWebViewData data = (AdsWebViewData) obj;
        PreConversationFragment._access$setupWebViewAds(fragment, data);
    }
}
