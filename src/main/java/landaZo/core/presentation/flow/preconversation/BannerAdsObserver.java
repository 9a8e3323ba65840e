/*
 * LiveData observer that splits each ShowBannerModel into its ad provider type, ad sizes and
 * on-loaded value and hands them to the fragment's banner-ad setup; a value of any other type
 * fails the cast with ClassCastException.
 */
package landaZo.core.presentation.flow.preconversation;

import androidx.lifecycle.Observer;

import landaZo.core.data.ads.ShowBannerModel;

public final class BannerAdsObserver<T> implements Observer {
    public final PreConversationFragment fragment;

    public BannerAdsObserver(PreConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        ShowBannerModel model = (ShowBannerModel) obj;
        PreConversationFragment._access$setupBannerAdsView(fragment, model.getAdProviderType(),
                model.getAdSizes(),
                model.getOnLoaded());
    }
}
