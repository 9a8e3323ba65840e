/*
 * Binds one sponsored ad into a feed container and reports when it is seen. loadAdForContainer
 * sends Taboola display ads to the classic binder, Taboola large-card ads to the native binder,
 * and all other ads to bindLargeCardAd. bindLargeCardAd inflates a layout for the ad type and
 * fills in text, images, a carousel pager or a 3D HTML web view, and the feedback or ad-info icon.
 * It then adds layout and scroll listeners that share the inherited isNotifyShown flag, so the ad
 * is reported as shown only once. loadAdForContainer must run first, since it sets mMainContainer,
 * which the bind, expand and hide methods all use.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.collection.ArraySet;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.flurry.android.internal.YahooAdWebView;
import com.google.android.material.tabs.TabLayout;
import com.quatador.mobile.ads.midemex.R;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;
import com.quatador.mobile.ads.midemex.analytics.TrackingUtil;
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.midemex.listener.helper.ListenScrollChangesHelper;
import com.quatador.mobile.ads.midemex.manager.SMAdManager;
import com.quatador.mobile.ads.midemex.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.midemex.models.SMAd;
import com.quatador.mobile.ads.midemex.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.midemex.models.taboola.SMTaboolaNativeAd;
import com.quatador.mobile.ads.midemex.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.midemex.ui.component.GraphicalCarouselAdapter;
import com.quatador.mobile.ads.midemex.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.ads.midemex.ui.component.LargeCardCarouselAdapter;
import com.quatador.mobile.ads.midemex.ui.view.SMAdViewFactory;
import com.quatador.mobile.ads.midemex.utils.GlideCustomTarget;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Keeps its state in fields inherited from the base placement: the current ad, main container,
 * config, placement callback, scroll helper and shown flag. The fields declared here add the
 * context, the feed callback and the native view.
 */
public class StreamAdPlacement extends AbstractBaseAdPlacement {
    /**
     * Passed as the layout id to mean "use the built-in default layout", because each bind method
     * swaps a zero id for its own default.
     */
    public final static int DEFAULT_INT = 0;

    /**
     * Set by bindTaboolaNativeAd, or directly by callers since it is public.
     * trackVisibleImpression measures its visibility, and expandAdInContainer hides it when an
     * expanded view is added.
     */
    public View nativeAdView;
    /**
     * Set only by the two constructors that take an SMAd, yet the Taboola bind methods call get()
     * on it. Because the reference is weak, get() returns null once the Context has been
     * collected.
     */
    public WeakReference<Context> contextRef;
    /**
     * Receives onAdHide with the list position captured by the five-argument constructor, so the
     * feed can remove that row.
     */
    public WeakReference<StreamAdPlacementCallback> callbackRef;
    /**
     * Built only by the five-argument constructor and left null by the others; it routes feedback
     * actions to hiding the ad and to the callbacks.
     */
    public IxreLorManager.IIxreLorListener feedbackListener;


    /**
     * Sets neither contextRef nor the current ad, so a Taboola ad bound through this instance
     * finds contextRef null.
     */
    public StreamAdPlacement(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns null for a null ad. A Taboola ad always becomes the current ad; display ads get the
     * classic view, and adView and layoutAdResId are ignored. Taboola large cards get the native
     * view. A Taboola ad that is neither falls through to bindLargeCardAd. For a non-Taboola ad,
     * the current ad changes only when useSMAdInstead is true; otherwise the ad from the
     * constructor is bound, and if there is none the result is null.
     */
    public View loadAdForContainer(ViewGroup container, SMAd smAd, boolean useSMAdInstead, View adView, @LayoutRes int layoutAdResId) {
        mMainContainer = container;
        View result = null;
        if (smAd == null) {
            Log.w("SMAdPlacement", "loadAdForContainer must be called with valid SMAd, is null");
            return result;
        }
        if (useSMAdInstead) {
            this.mCurrentSMAd = smAd;
        }
        if (smAd.isTaboolaAd()) {
            this.mCurrentSMAd = smAd;
            if (this.mCurrentSMAd.isDisplayAd()) {
                return this.bindTaboolaClassicAd(null, DEFAULT_INT);
            } else if (smAd.getIsLargeCard()) {
                return nativeAdView = bindTaboolaNativeAd(adView, layoutAdResId);
            }
        }
        // bindLargeCardAd casts the current ad to GraphicalLargeCardAd, so any ad reaching this
        // line has to be of that type.
        return mCurrentSMAd != null ? bindLargeCardAd(adView, layoutAdResId) : result;
    }

    /**
     * Helper function to bind Taboola Ad adView
     * and call its bind() method
     */
    public View bindTaboolaNativeAd(View adView, @LayoutRes int layoutAdResId) {
        // Zero means no layout was given, so the pencil card layout is used, the same default
        // loadAdForContainer's two-argument overload relies on.
        if (layoutAdResId == 0) {
            layoutAdResId = R.layout.pencil_ad_card_v1;
        }
        // Taboola Ad
        View taboolaAdView = SMAdViewFactory.Companion.createTaboolaNativeAdView(contextRef.get())
                .bind(mMainContainer, mCurrentSMAd,
                        (adView == null) ? LayoutInflater.from(contextRef.get()).inflate(layoutAdResId, mMainContainer, false) : adView);
        // Kept in the field because trackVisibleImpression and expandAdInContainer both read
        // nativeAdView rather than a returned value.
        nativeAdView = taboolaAdView;
        // Clearing drops any listener from an earlier bind, so scroll events only reach the view
        // bound now.
        mScrollChangesHelper.clear();
        // Single-element arrays serve as mutable holders. The same two instances go to the scroll
        // listener and the dwell runnable, so both read and write one visibility timer and one
        // flag.
        final long[]viewPort={0L};
        final boolean[] notifiedImpression = { false };
        mScrollChangesHelper.addViewToListen(nativeAdView, new StreamScrollChangeListener(this, viewPort, notifiedImpression));
        // The no-argument Handler constructor uses the calling thread's Looper, so this method has
        // to run on a thread that has one, normally the main thread.
        Handler handler = new Handler();
        StreamAdDwellRunnable dwellTimeRunnable= new StreamAdDwellRunnable(this, viewPort, notifiedImpression, handler);
        // Ties the dwell runnable and its handler to the view's attach and detach events.
        nativeAdView.addOnAttachStateChangeListener(new DwellViewAttachListener(handler, dwellTimeRunnable));
        return taboolaAdView;
    }

    /**
     * Helper function to bind Taboola Classic Ad adView
     * and call its bind() method
     */
    public View bindTaboolaClassicAd(View adView, @LayoutRes int layoutAdResId) {
        //Display Ad
        if (layoutAdResId == 0) {
            // Zero swaps in the display card layout. loadAdForContainer always passes null and
            // zero, so it always inflates this default.
            layoutAdResId = R.layout.display_ad_card_v0;
        }
        View displayAdView = SMAdViewFactory.Companion.createTaboolaClassicAdView(contextRef.get())
                .bind(mMainContainer, mCurrentSMAd,
                        (adView == null) ? LayoutInflater.from(contextRef.get()).inflate(layoutAdResId, mMainContainer, false) : adView);
        return displayAdView;
    }

    /**
     * Only logs here; the feedback flow's real handling is in feedbackListener, built by the
     * five-argument constructor.
     */
    @Override
    public void onIxreLorComplete() {
        Log.i("SMAdPlacement", "Ad feedback completed");
    }

    @Override
    public void onAdvertiseWithUs() {
        Log.i("SMAdPlacement", "Ad Feedback Advertise With Us");
    }

    /**
     * Implemented by the feed that hosts the ad, and held weakly in callbackRef.
     */
    public interface StreamAdPlacementCallback {
        /**
         * AdPlacement callback for ad disliking
         */
        void onAdHide(int position);
    }

    ;


    /**
     * Sets the context reference and the ad, but not the config, which hideAdInContainer
     * dereferences.
     */
    public StreamAdPlacement(@NonNull Context context, SMAd smAd) {
        super(context);
        this.contextRef = new WeakReference<>(context);
        mCurrentSMAd = smAd;
    }

    /**
     * Dereferences placementConfig at once, so it must be non-null. position is captured by the
     * anonymous listener and reported back on hide.
     */
    public StreamAdPlacement(@NonNull Context context, SMAd smAd, SMAdPlacementConfig placementConfig,
                             final StreamAdPlacementCallback callback, final int position) {
        super(context);
        this.contextRef = new WeakReference<>(context);
        mCurrentSMAd = smAd;
        mSMAdPlacementConfig = placementConfig;
        mSMAdPlacementCallback = new WeakReference<>(placementConfig.getSMAdPlacementCallback());
        this.callbackRef = new WeakReference<>(callback);

        // Each callback re-reads the weak references at call time, so a callback cleared since
        // construction is skipped rather than called.
        feedbackListener = new IxreLorManager.IIxreLorListener(){

            @Override
            public void onGoPremium() {
                // Both checks are needed: the reference field exists but its target may already be
                // collected.
                if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null)
                    mSMAdPlacementCallback.get().onGoPremium();
            }

            @Override
            public void onGoAdFree() {
                if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null)
                    mSMAdPlacementCallback.get().onGoAdFree();
            }

            @Override
            public void onIxreLorAdHide() {
                // The container is swapped for the hide overlay first; only then are the config
                // callback and the feed callback, with the row position, told about the hide.
                hideAdInContainer();
                if(mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null)
                    mSMAdPlacementCallback.get().onAdHide();

                if(callbackRef != null && callbackRef.get() != null){
                    callbackRef.get().onAdHide(position);
                }
            }

            @Override
            public void onIxreLorComplete() {
                Log.i("SMAdPlacement", "Ad feedback completed");
            }

            @Override
            public void onAdvertiseWithUs() {
                // Opens the advertise-with-us URL from string resources in a browser activity.
                LaunchUtils.launchBrowserActivity(getContext(), 0, getResources().getString(R.string.large_card_advertise_url), false);
            }
        };
    }

    /**
     * Same as the full overload with useSMAdInstead false, no prepared view and the default
     * layout, so a non-Taboola ad passed here is not bound unless it is Taboola.
     */
    public View loadAdForContainer(ViewGroup container, SMAd smAd) {
        return loadAdForContainer(container, smAd, false, null, 0);
    }

    /**
     * When no view is supplied, picks a layout by priority: 3D HTML first, then large-card
     * carousel, then plain carousel, then the default single-image card. Every cast here assumes
     * the current ad is a GraphicalLargeCardAd.
     */
    public View bindLargeCardAd(View adView, @LayoutRes int layoutAdResId) {
        if (adView == null) {
            if (((GraphicalLargeCardAd) mCurrentSMAd).getLargeCardHas3DHtml()) {
                adView = LayoutInflater.from(getContext()).inflate(R.layout.graphical_large_card_html_3d, mMainContainer, false);
            }
            else if (((GraphicalLargeCardAd) mCurrentSMAd).isLargeCardCarousel()){
                adView = LayoutInflater.from(getContext()).inflate(R.layout.large_card_carousel, mMainContainer, false);
            }
            else if (((GraphicalLargeCardAd) mCurrentSMAd).isCarousel()){
                adView = LayoutInflater.from(getContext()).inflate(R.layout.graphical_large_card_carousel, mMainContainer, false);
            }else {
                adView = LayoutInflater.from(getContext()).inflate(R.layout.graphical_large_card_ad_default, mMainContainer, false);
            }
        }
        // Layouts differ in which views they contain, so several of these lookups can return null;
        // most later uses check for that first.
        ImageView adImage = adView.findViewById(R.id.iv_large_card_image);
        final TextView sponsor = adView.findViewById(R.id.tv_large_card_ad_sponsor);
        TextView title = adView.findViewById(R.id.tv_large_card_ad_title);
        ImageView logo;
        TextView cta;
        TextView summary;
        logo = adView.findViewById(R.id.large_card_ad_feedback_btn);
        summary = adView.findViewById(R.id.tv_large_card_ad_subtitle);
        cta = adView.findViewById(R.id.tv_large_card_ad_cta);
        ImageView adImageVideoOverlay = adView.findViewById(R.id.iv_large_card_video_overlay);

        final ImageView pencilIcon = adView.findViewById(R.id.iv_sponsor_logo);
        CardView adContainer = adView.findViewById(R.id.cv_large_card);
        YahooAdWebView html_3d_webview = adView.findViewById(R.id.html_3d_webview);

        boolean hasCarousel = false;
        boolean has3DHtml = false;

        hasCarousel = ((GraphicalLargeCardAd) mCurrentSMAd).isCarousel();
        has3DHtml = ((GraphicalLargeCardAd) mCurrentSMAd).getLargeCardHas3DHtml();

        boolean isLargeCardCarousel = false;

        ViewPager carouselViewPager = adView.findViewById(R.id.carousel_viewpager);

        TabLayout carouselTabLayout = adView.findViewById(R.id.carousel_tab_layout);

        // A caller-supplied layout can opt into the large-card carousel by tagging its pager with
        // the matching layout tag, even when the ad itself is not flagged that way.
        if(carouselViewPager != null) {
            if(((GraphicalLargeCardAd) mCurrentSMAd).isLargeCardCarousel()){
                isLargeCardCarousel = true;
            }else if(carouselViewPager.getTag() != null){
                isLargeCardCarousel = ((String) carouselViewPager.getTag()).equals(SMAdPlacement.AdCarouselLayoutType.LARGE_CARD_CAROUSEL.getAdViewCarouselLayoutTag());
            }
        }

        // Each feature needs both the ad flag and a view to host it. For example, a carousel ad
        // bound into a supplied layout without a pager gets hasCarousel false and takes the
        // single-image path.
        hasCarousel = (hasCarousel && (carouselViewPager != null));
        has3DHtml = (has3DHtml && (html_3d_webview != null));

        if(hasCarousel){
            // isNativeAdProvidersEnabled picks whether the sponsor and headline for the
            // accessibility text come from the SMNativeAd or the Yahoo ad unit.
            if(isNativeAdProvidersEnabled){
                adView.setContentDescription("Ad from " + mCurrentSMAd.getSMNativeAd().getSponsor() + ". " + mCurrentSMAd.getSMNativeAd().getCtaHeadline());
            }else {
                adView.setContentDescription("Ad from " + mCurrentSMAd.getYahooAdUnit().getSponsor() + ". " + mCurrentSMAd.getYahooAdUnit().getHeadline());
            }
            ArrayList<MultiImageAsset> multiImageAssets = ((GraphicalLargeCardAd) mCurrentSMAd).getMultiImageAssets();
            if(isLargeCardCarousel) {
                LargeCardCarouselAdapter largeCardCarouselAdapter = new LargeCardCarouselAdapter(getContext(), multiImageAssets, (GraphicalLargeCardAd) mCurrentSMAd, mSMAdPlacementConfig, layoutAdResId, mMainContainer);
                carouselViewPager.setAdapter(largeCardCarouselAdapter);
                carouselViewPager.setClipToPadding(false);
                // Runs for every page on each scroll. While the current item is the last page,
                // every page shifts right by 100dp; otherwise none do.
                carouselViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(@NonNull View page, float position) {
                        if(carouselViewPager.getCurrentItem() == largeCardCarouselAdapter.getCount() - 1){
                            page.setTranslationX(getResources().getDimensionPixelSize(R.dimen.hundred_dp));
                        }else{
                            page.setTranslationX(0);
                        }
                    }
                });
            }else {
                GraphicalCarouselAdapter adapter = new GraphicalCarouselAdapter(getContext(), multiImageAssets, (GraphicalLargeCardAd) mCurrentSMAd, mSMAdPlacementConfig, mMainContainer);
                carouselViewPager.setAdapter(adapter);
            }
            // Not null-checked, so any layout with the carousel pager must also have the tab
            // layout.
            carouselTabLayout.setupWithViewPager(carouselViewPager);
            carouselViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                Set<String> seen = new ArraySet<String>();
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (mCurrentSMAd != null) {
                        // This runs on every scroll frame past 45% toward the next page, so one
                        // swipe can update and notify several times. position + 1 is the index of the
                        // page coming in.
                        if ((positionOffset > .45) && ((position) != carouselViewPager.getAdapter().getCount())) {
                            ((GraphicalLargeCardAd) mCurrentSMAd).updateAdParamsAndAdUnit(mSMAdPlacementConfig, position + 1);
                            ((GraphicalLargeCardAd) mCurrentSMAd).notifyAction(mMainContainer);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Logs a card impression with a 1-based index, so page 0 is sent as card_index
                    // "1". It then swaps the title, summary and CTA text for the selected asset's
                    // values.
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("ad_id", mCurrentSMAd.getCreativeId());
                    paramsMap.put("card_index", String.valueOf(position + 1));
                    TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.GRAPHICAL_AD_CAROUSEL_CARD_IMPRESSION, paramsMap);
                    // The asset list must have an entry for every page, or get(position) throws.
                    MultiImageAsset asset = ((GraphicalLargeCardAd) mCurrentSMAd).getMultiImageAssets().get(position);
                    String headline = asset.getHeadline();
                    title.setText(headline);
                    if(summary != null) summary.setText(asset.getSummary());
                    if(cta != null) cta.setText(asset.getCallToAction());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Only runs in the carousel branch, so the pager's click handler exists only for
            // carousel cards.
            carouselViewPager.setOnClickListener(new StreamAdClickListener(this));
        }

        // Dereferenced without a check, so every layout used here must contain
        // graphical_large_card_layout.
        adView.findViewById(R.id.graphical_large_card_layout).setOnClickListener(new GraphicalCarouselClickListener(this, hasCarousel, carouselViewPager));
        // The single-image path runs only when the card has neither a working carousel nor 3D
        // HTML.
        if(!hasCarousel && !has3DHtml) {
            if(isNativeAdProvidersEnabled){
                adView.setContentDescription("Ad from " + mCurrentSMAd.getSMNativeAd().getSponsor() + ". " + mCurrentSMAd.getSMNativeAd().getCtaHeadline());
            }else {
                adView.setContentDescription("Ad from " + mCurrentSMAd.getYahooAdUnit().getSponsor() + ". " + mCurrentSMAd.getYahooAdUnit().getHeadline());
            }
            String imageUrl;
            boolean useRoundedImage;
            // Without a video overlay, the secondary account icon is used if it is non-empty and
            // the manager enables it; otherwise the pencil image URL is used. With an overlay, the
            // 1200x627 image is used.
            if (adImageVideoOverlay == null) {
                if (!TextUtils.isEmpty(mCurrentSMAd.getSecAcctIconUrl()) && SMAdManager.getInstance().useSecAccountLogo()) {
                    imageUrl = mCurrentSMAd.getSecAcctIconUrl();
                } else {
                    imageUrl = MiscUtils.getPencilAdImageUrl(isNativeAdProvidersEnabled ? mCurrentSMAd.getSMNativeAd().getYahooNativeAdUnit() : mCurrentSMAd.getYahooAdUnit());
                }
                // Fall back to the rounded image view when the layout has no plain one
                if (adImage == null) {
                    adImage = adView.findViewById(R.id.iv_large_card_image_rounded);
                    // Assumes a layout without the plain image view has the rounded one, which is
                    // hidden until made visible here.
                    adImage.setVisibility(View.VISIBLE);
                    useRoundedImage = true;
                } else {
                    useRoundedImage = false;
                }
            } else {
                imageUrl = ((GraphicalLargeCardAd) mCurrentSMAd).get1200x627ImageUrl();
                useRoundedImage = false;
            }
            // When the bitmap arrives, the video overlay, if present, is hidden before the image
            // is set, so the overlay covers the image slot until then.
            GlideCustomTarget target = new GlideCustomTarget<>(adImage, new GlideResourceReadyCallBack() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                }

                @Override
                public void onResourceReady(Bitmap bitmap, ImageView imageView, HotpsotIconDrawable hotspotIcon) {
                    if (adImageVideoOverlay != null) {
                        adImageVideoOverlay.setVisibility(View.GONE);
                    }
                    imageView.setImageBitmap(bitmap);
                }
            });
            // The plain view loads a bitmap through the custom target. The rounded view loads
            // directly with a center crop followed by rounded corners, so the corners apply to the
            // cropped image.
            if (!useRoundedImage) {
                Glide.with(getContext()).asBitmap().load(imageUrl).apply(getRequestOptions()).into(target);
            } else {
                int defaultCornerRadius = getResources().getDimensionPixelSize(R.dimen.pencil_ad_image_corner_radius);
                // Tall images get the 8dp radius. At density 2, 120dp is 240px, so a 300px-high
                // view gets 16px corners. MATCH_PARENT and WRAP_CONTENT heights are negative, so
                // they get the default pencil radius.
                int cornerRadius = adImage.getLayoutParams().height >= getResources().getDimensionPixelSize(R.dimen.one_twenty_dp)
                        ? getResources().getDimensionPixelSize(R.dimen.eight_dp) : defaultCornerRadius;
                Glide.with(getContext()).load(imageUrl).transform(new CenterCrop(), new RoundedCorners(cornerRadius)).apply(getRequestOptions()).into(adImage);
            }
        }

        // Any failure while loading the 3D page is logged and reported as a view-creation
        // telemetry event, and the card is still returned.
        if (has3DHtml) {
            try {
                String htmlString = ((GraphicalLargeCardAd) mCurrentSMAd).get3DHtmlUrl();
                html_3d_webview.loadUrl(htmlString);
                html_3d_webview.setOnTouchListener(new StreamAdTouchInterceptListener());
            } catch (Exception e) {
                Log.e("SMAdPlacement", "Graphical Large Card Ad creation exception. errorMessage : " + e.toString());
                TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.LARGE_CARD_AD_VIEW_CREATION_FAILED, null, true);
            }
        }

        // Keeps the sponsor to one line with a width cap in ems, cut off with an ellipsis at the
        // end.
        if (sponsor != null) {
            sponsor.setMaxLines(getResources().getInteger(R.integer.text_max_lines_single));
            sponsor.setMaxEms(getResources().getInteger(R.integer.large_card_sponsor_text_ems_limit));
            sponsor.setEllipsize(TextUtils.TruncateAt.END);
            sponsor.setText(((GraphicalLargeCardAd) mCurrentSMAd).getSponsor());
        }
        if (cta != null) {
            // TextUtils.isEmpty covers both null and "", so either falls back to the default CTA
            // string.
            cta.setText(!TextUtils.isEmpty(mCurrentSMAd.getCTAString()) ? mCurrentSMAd.getCTAString() : getResources().getString(R.string.large_card_cta_btn_msg));
        }
        if (summary != null) {
            summary.setText(((GraphicalLargeCardAd) mCurrentSMAd).getSummary());
        }
        // Sets the ad-level headline. On carousel cards, onPageSelected later overwrites it with
        // each page's headline.
        if (title != null) {
            title.setText(mCurrentSMAd.getCTAHeadline());
        }
        // The logo is only fetched when the layout shows the icon. An empty or null URL hides the
        // icon instead of leaving a blank circle.
        if (pencilIcon != null && pencilIcon.getVisibility() == View.VISIBLE) {
            String logoImageURL = mCurrentSMAd.getLogoImageURL();
            if (logoImageURL != null && !logoImageURL.isEmpty()) {
                BaseRequestOptions requestOptions = SMAdManager.getInstance().getRequestOptions();
                RequestOptions circleOptions;
                if (requestOptions != null) {
                    // autoClone makes the circle-crop apply to a copy, so the manager's shared
                    // request options stay unchanged for other loads.
                    circleOptions = ((RequestOptions) requestOptions.autoClone()).apply(RequestOptions.circleCropTransform());
                } else {
                    circleOptions = RequestOptions.circleCropTransform();
                }
                Glide.with(getContext()).load(logoImageURL).apply(circleOptions).into(pencilIcon);
            } else {
                pencilIcon.setVisibility(GONE);
            }
        }
        // Shows the feedback button when the feature is on and the layout has one. Otherwise an
        // advertisement icon is put at the end of the ad-type label, which opens ad info instead.
        if (SMAdManager.getInstance().isIxreLorEnabled() && logo != null) {
            logo.setVisibility(View.VISIBLE);
            logo.setOnClickListener(new StreamIxreLorClickListener(this));
        } else {
            if (logo != null) {
                logo.setVisibility(View.GONE);
            }
            // The drawable is scaled to 14dp so it sits inline with the ad-type label text.
            Drawable indicatorIcon = MiscUtils.getVectorDrawable(getContext(), R.drawable.smad_advertisement_icon_black, R.dimen.fourteen_dp);
            TextView adIconInfo = (TextView) adView.findViewById(R.id.large_card_ad_type);
            if (adIconInfo != null) {
                adIconInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, indicatorIcon, null);
                adIconInfo.setOnClickListener(new StreamAdInfoIconClickListener(this));
            }
        }
        // Register global layout listener to check when this card is first layout'ed
        // and notify that it is shown
        ViewTreeObserver vto = adView.getViewTreeObserver();
        // The listener removes itself on its first call, so it runs only once. It shares
        // isNotifyShown with the scroll listener below, so whichever sees the container shown
        // first reports it, and the other then skips.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mMainContainer.isShown() && !isNotifyShown) {
                    updateAdParams();
                    mCurrentSMAd.notifyShown(mMainContainer);
                    isNotifyShown = true;
                }
            }
        });

        // Register scroll listener to check if this Ad is being shown
        mScrollChangesHelper.clear();
        // Clearing first means this container replaces any listeners registered earlier through
        // the same helper, including those from a native bind.
        mScrollChangesHelper.addViewToListen(mMainContainer, new ListenScrollChangesHelper.OnScrollChangeListenerCompat() {
            @Override
            public void onScrollChange(View view, int l, int t, int oldl, int oldt) {
                if (mMainContainer.isShown() && !isNotifyShown) {
                    updateAdParams();
                    mCurrentSMAd.notifyShown(mMainContainer);
                    isNotifyShown = true;
                }
            }
        });

        return adView;
    }

    @Override
    public void closeAdInContainer() {
        if (!mCurrentSMAd.isExpandableAd()) {
            return;
        }
    }

    @Override
    public View expandAdInContainer(@LayoutRes int layoutAdResId) {
        // Only expandable ads expand. The given layout is inflated and bound with the default
        // layout id, then added after the container's existing children, with any native view
        // hidden.
        if (!mCurrentSMAd.isExpandableAd()) {
            return null;
        }

        View adView = null;
        View newAdView = LayoutInflater.from(getContext()).inflate(layoutAdResId, mMainContainer, false);
        if ((newAdView = bindLargeCardAd(newAdView, 0)) != null) {
            // nativeAdView is set only by bindTaboolaNativeAd or by the caller. When it is set,
            // the old view is hidden, and the expanded view is appended after it.
            if (nativeAdView != null) {
                nativeAdView.setVisibility(View.GONE);
            }
            mMainContainer.addView(newAdView);
            requestLayout();
            adView = newAdView;
        }
        return adView;
    }

    @Override
    public void hideAdInContainer() {
        // Only large cards are hidden. The container's children are replaced by an overlay
        // inflated without a parent, and its height is set from the config. This requires the
        // config, which only the five-argument constructor sets.
        if (mCurrentSMAd.getIsLargeCard()) {
            mMainContainer.removeAllViews();
            View hideAdView = View.inflate(getContext(), R.layout.fb_r_hide_ad_overlay, null);
            mMainContainer.addView(hideAdView);
            mMainContainer.getLayoutParams().height = mSMAdPlacementConfig.getAdHideLayoutHeight();
            requestLayout();
        }
    }

    // Fires a Taboola native ad impression once at least half of the view has been visible
    // for a second; resets the tracking state whenever it is not
    public static void trackVisibleImpression(StreamAdPlacement container, long[] viewPort, boolean[] notifiedImpression){
        // The first call with at least half the view on screen starts the timer. A call at least
        // 1000 ms later fires the impression and restarts the timer. For example, a 400px view
        // with 250px visible passes, since 250 is at least 200, while 150px visible resets both
        // holders.
        Rect visibleRect = new Rect();
        if(container.nativeAdView.getGlobalVisibleRect(visibleRect)){
            if (visibleRect.height() >= container.nativeAdView.getHeight() / 2) {
                if (!notifiedImpression[0]) {
                    notifiedImpression[0] = true;
                    viewPort[0] = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - viewPort[0] >= 1000 ) {
                    SMAd mCurrentSMAd = container.mCurrentSMAd;
                    if(mCurrentSMAd instanceof SMTaboolaNativeAd){
                        ((SMTaboolaNativeAd)mCurrentSMAd).fireImpression();
                        viewPort[0] = System.currentTimeMillis();
                    }
                }
            } else {
                notifiedImpression[0] = false;
                viewPort[0] = 0;
            }
        }else {
            notifiedImpression[0] = false;
            viewPort[0] = 0;
        }
    }
}
