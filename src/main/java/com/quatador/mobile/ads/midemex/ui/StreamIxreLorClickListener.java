/*
 * Opens ad feedback for a stream ad on tap. A fresh feedback manager is built from the placement's
 * context, config and current ad, then configured and given the placement's feedback listener.
 * Feedback is then submitted with a tap intent, using either the native ad or the ad's unit and
 * URLs.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import com.quatador.mobile.ads.midemex.ixrelor.IxreLor;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorConfig;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;
import com.quatador.mobile.ads.midemex.manager.SMAdManager;

/**
 * {@link View.OnClickListener} implementation which sends ad feedback
 */
public final class StreamIxreLorClickListener implements View.OnClickListener {
  public final StreamAdPlacement placement;

  public StreamIxreLorClickListener(StreamAdPlacement placement) {
    this.placement = placement;
  }

  @Override
  public void onClick(View v) {
    // Without a current ad the tap does nothing, since every argument below comes from that ad.
    if (placement.mCurrentSMAd != null) {
      // A new manager replaces any earlier one on each tap. The ad-free, premium and plus options
      // are on when either the placement config or the global manager enables them;
      // advertise-with-us comes only from the config.
      placement.mIxreLorManager = new IxreLorManager(placement.contextRef.get(),
          placement.mSMAdPlacementConfig.getAdvertiseWithUs(),
          placement.mSMAdPlacementConfig.getGoAdFree() || SMAdManager.getInstance().isGoAdfreeEnabled(),
          placement.mCurrentSMAd.getIsLargeCard(),
          placement.mSMAdPlacementConfig.getGoPremium() || SMAdManager.getInstance().isGoPremiumEnabled(),
          placement.mSMAdPlacementConfig.getGoPlus() || SMAdManager.getInstance().isGoPlusEnabled());
      IxreLorConfig.Builder builder = new IxreLorConfig.Builder();
      // Toast style and close-ad use the same config-or-global rule. Dark mode and Fuji style come
      // only from the placement config, and the menu config only from the global manager.
      builder.setIxrelorFujiStyleToast(placement.mSMAdPlacementConfig.getFujiStyleToast() || SMAdManager.getInstance().isFujiStyleToastEnabled());
      builder.setIxreLorDarkMode(placement.mSMAdPlacementConfig.getDarkMode());
      builder.setIxreLorMenuConfig(SMAdManager.getInstance().getIxreLorMenuConfig());
      builder.setIxreLorFujiStyle(placement.mSMAdPlacementConfig.getEnableFujiStyle());
      builder.setEnableCloseAd(placement.mSMAdPlacementConfig.getEnableCloseAd() || SMAdManager.getInstance().isCloseAdEnabled());
      placement.mIxreLorManager.setIxreLorConfig(builder.createIxreLorConfig());
      // The config and listener are set before submitFeedback, so the submission already uses
      // them.
      placement.mIxreLorManager.setIxreLorListener(placement.feedbackListener);
      // With native ad providers enabled, the native ad object is sent; otherwise the ad unit goes
      // with its feedback config, beacon, AdChoices URL and advertiser id.
      if (placement.isNativeAdProvidersEnabled) {
        placement.mIxreLorManager.submitFeedback(placement.mCurrentSMAd.getSMNativeAd(), IxreLor.FeedbackIntent.FEEDBACK_INTENT_TAP);
      } else {
        placement.mIxreLorManager.submitFeedback(placement.mCurrentSMAd.getYahooAdUnit(),
            placement.mCurrentSMAd.getIxreLorConfigUrl(),
            placement.mCurrentSMAd.getAdFeebackBeaconUrl(),
            placement.mCurrentSMAd.getAdChoicesUrl(),
            placement.mCurrentSMAd.getAdvertiserId(),
            IxreLor.FeedbackIntent.FEEDBACK_INTENT_TAP);
      }
    }
  }
}
