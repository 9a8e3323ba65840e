/*
 * Wraps the MMSDK ad library: it initializes the SDK when configuration allows it, builds wrappers
 * for inline ads (banner or medium rectangle) and interstitial ads, and decides whether a stored
 * timestamp has aged past a daily, hourly or half-hourly policy. The factory methods return null
 * until the SDK reports itself initialized, so initialize must run first. Each wrapper registers
 * an SDK listener, re-posts load results to the main looper and forwards them to an app listener
 * whose boolean return picks the next step. destroy detaches the SDK listener and releases the SDK
 * object.
 */
package com.yahoo.mobile.client.android.newsabu.ads;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.millennialmedia.AppInfo;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.common.util.ConfigManager;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.Calendar;

public class MMSdkManager {

    public final static String TAG = "MMSdkManager";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000;
    public static final long HALF_HOUR = 30 * 60 * 1000;
    public static final long ONE_HOUR = 60 * 60 * 1000;
    public static final String INTERVAL_DAILY = "daily";
    public static final String INTERVAL_HOURLY = "hourly";
    public static final String INTERVAL_HALF_HOURLY = "30min";
    /**
     * Refresh period in milliseconds (15 seconds) handed to the SDK; only getBannerAd applies it.
     */
    public final static int BANNER_AD_REFRESH_INTERVAL = 15 * 1000;

    /**
     * Please make sure you having invoked the initialize function before use this class
     * @see com.millennialmedia.MMSDK#initialize
     */
    public static class InlineAd{

        /**
         * App callback; may be null, and is checked on the main thread before each call.
         */
        public InlineAdListener listener;
        public com.millennialmedia.InlineAd.InlineAdMetadata inlineAdMetadata;
        public com.millennialmedia.InlineAd inlineAd;
        public ViewGroup adContainer;
        /**
         * Main-looper handler; SDK callbacks are re-posted through it so listener calls and
         * visibility changes run on the UI thread.
         */
        public Handler handler;
        /**
         * Replaced in the constructor with a size prefix plus the current time, and kept even if
         * SDK creation then fails.
         */
        public String uuid="";
        public com.millennialmedia.InlineAd.InlineListener inlineListener = new com.millennialmedia.InlineAd.InlineListener() {

            @Override
            public void onExpanded(com.millennialmedia.InlineAd ad) {

            }

            @Override
            public void onCollapsed(com.millennialmedia.InlineAd ad) {

            }

            @Override
            public void onResized(com.millennialmedia.InlineAd ad, int width, int height, boolean toOriginalSize) {

            }

            @Override
            public void onAdLeftApplication(com.millennialmedia.InlineAd ad) {

            }

            @Override
            public void onClicked(com.millennialmedia.InlineAd ad) {

            }

            @Override
            public void onResize(com.millennialmedia.InlineAd ad, int width, int height) {

            }

            @Override
            public void onRequestSucceeded(com.millennialmedia.InlineAd ad) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean resume = false;

                        if (listener != null) {
                            resume = listener.onInlineAdLoadSuccess();
                        }

                        // The container is shown when there is no listener or the listener returns
                        // false; a true return leaves visibility to the app.
                        if (!resume && adContainer != null) {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onRequestFailed(com.millennialmedia.InlineAd ad, com.millennialmedia.InlineAd.InlineErrorStatus errorStatus) {
                NewsLog.e(TAG, "inline ad request failed, placement id: "+ad.placementId+", error status code: "+ errorStatus.getErrorCode()+", error message:"+ errorStatus.getDescription());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure is only reported to the listener; the container's visibility is
                        // left unchanged.
                        if(listener != null)
                            listener.onInlineAdLoadFailure();
                    }
                });
            }
        };

        public static InlineAd newInstance(String placementId, ViewGroup container, com.millennialmedia.InlineAd.AdSize adSize){
            return new InlineAd(placementId, container, adSize);
        }


        /**
         * Combines a size prefix with the clock, e.g. "BANNER_" followed by the millisecond time;
         * two wrappers of the same size made in the same millisecond get equal ids.
         */
        private String issueUuid(com.millennialmedia.InlineAd.AdSize adSize) {
            if (adSize == com.millennialmedia.InlineAd.AdSize.BANNER) {
                return "BANNER_" + System.currentTimeMillis();
            } else if (adSize == com.millennialmedia.InlineAd.AdSize.MEDIUM_RECTANGLE) {
                return "RECTANGLE_" + System.currentTimeMillis();
            } else {
                return "OTHER_" + System.currentTimeMillis();
            }
        }


        public InlineAd(String placementId, ViewGroup container, com.millennialmedia.InlineAd.AdSize adSize){
            // Created before the try so the handler exists even when SDK creation throws.
            handler = new Handler(Looper.getMainLooper());

            try {
                uuid = issueUuid(adSize);
                adContainer = container;
                inlineAd = com.millennialmedia.InlineAd.createInstance(placementId, container);
                inlineAd.setListener(inlineListener);
                inlineAdMetadata = new com.millennialmedia.InlineAd.InlineAdMetadata().setAdSize(adSize);
            } catch(MMException e) {
                NewsLog.e(TAG, "InlineAd newInstance() MMException: ", e);

                // On failure the SDK fields and container are cleared, so request and
                // setRefreshInterval become no-ops for this wrapper.
                inlineAd = null;
                inlineAdMetadata = null;
                adContainer = null;
            }
        }

        public String getUuid() {
            return uuid;
        }

        public void request(){
            // Does nothing after a failed construction or after destroy.
            if(inlineAd != null && inlineAdMetadata != null){
                inlineAd.request(inlineAdMetadata);
            }
        }

        public void destroy(){
            if(inlineAd != null){
                // The SDK listener is detached before the ad is destroyed; nulling inlineAd makes
                // a second destroy skip this block.
                inlineAd.setListener(null);
                inlineAd.destroy();
                inlineAd = null;
            }
            adContainer = null;
            // Dropping both listeners releases the references the wrapper held to app code.
            inlineListener = null;
            listener = null;
        }

        public void setListener(InlineAdListener listener) {
            this.listener = listener;
        }

        public void setRefreshInterval(int milliseconds) {
            if (inlineAd != null) {
                inlineAd.setRefreshInterval(milliseconds);
            }
        }
    }

    public static class InterstitialAd{

        public InterstitialAdListener listener;
        public com.millennialmedia.InterstitialAd.InterstitialAdMetadata interstitialAdMetadata;
        public com.millennialmedia.InterstitialAd interstitialAd;
        public Handler handler;
        public com.millennialmedia.InterstitialAd.InterstitialListener interstitialListener = new com.millennialmedia.InterstitialAd.InterstitialListener() {

            @Override
            public void onAdLeftApplication(com.millennialmedia.InterstitialAd ad) {

            }

            @Override
            public void onLoaded(final com.millennialmedia.InterstitialAd ad) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean resume = false;

                        if (listener != null) {
                            resume = listener.onInterstitialAdLoaded();

                        }
                        // The ad is shown only when a listener exists and returns true, using the
                        // application context rather than an activity.
                        if (resume) {
                            try {
                                ad.show(HomerunApplication.getAppContext());
                            } catch (MMException e) {
                                NewsLog.e(TAG, "Unable to show interstitial ad content, exception occurred ", e);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(com.millennialmedia.InterstitialAd ad, com.millennialmedia.InterstitialAd.InterstitialErrorStatus errorStatus) {
                NewsLog.e(TAG, "interstitial ad loading failed, placement id: "+ad.placementId+", error status code: "+ errorStatus.getErrorCode()+", error message:"+ errorStatus.getDescription());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure is only forwarded; nothing is shown or retried here.
                        if(listener!=null){
                            listener.onInterstitialAdLoadFailure();
                        }
                    }
                });
            }

            @Override
            public void onExpired(com.millennialmedia.InterstitialAd ad) {

            }

            @Override
            public void onShowFailed(com.millennialmedia.InterstitialAd ad, com.millennialmedia.InterstitialAd.InterstitialErrorStatus errorStatus) {

            }

            @Override
            public void onClosed(com.millennialmedia.InterstitialAd ad) {

            }

            @Override
            public void onClicked(com.millennialmedia.InterstitialAd ad) {

            }

            @Override
            public void onShown(com.millennialmedia.InterstitialAd ad) {

            }
        };

        public static InterstitialAd newInstance(String placementId){
            return new InterstitialAd(placementId);
        }

        public InterstitialAd(String placementId){
            // Created before the try so the handler exists even when SDK creation throws.
            handler = new Handler(Looper.getMainLooper());
            try {
                interstitialAd = com.millennialmedia.InterstitialAd.createInstance(placementId);
                interstitialAd.setListener(interstitialListener);
                interstitialAdMetadata = new com.millennialmedia.InterstitialAd.InterstitialAdMetadata();
            } catch (MMException e) {
                NewsLog.e(TAG, "InterstitialAd newInstance() MMException: ", e);

                // interstitialAdMetadata stays null too when createInstance throws, so request
                // then does nothing.
                interstitialAd = null;
            }
        }

        public void request(Context context){
            
            if(context != null && interstitialAd != null && interstitialAdMetadata != null){
                // An ad that is already loaded skips a new load and goes through the same onLoaded
                // path, so the listener decides on showing it exactly as after a fresh load.
                if(interstitialAd.isReady()){
                    interstitialListener.onLoaded(interstitialAd);
                } else {
                    interstitialAd.load(context, interstitialAdMetadata);
                }

            }
        }

        public void destroy(){
            if(interstitialAd != null){
                interstitialAd.setListener(null);
                interstitialAd.destroy();
                // Nulling the SDK object makes later request calls and a second destroy skip their
                // SDK work.
                interstitialAd = null;
            }
            interstitialListener = null;
            listener = null;
        }

        public void setListener(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static boolean isMMSDKEnable(){
        return MMSDK.isInitialized();
    }

    public static void initialize(Application application, String siteId){
        // Returning early leaves the SDK uninitialized, so isMMSDKEnable stays false and every
        // factory method returns null.
        if(! ConfigManager.getInstance(application).isMMSDKEnable()){
            NewsLog.d(TAG, "MMSDK is disabled");
            return;
        } else {
            NewsLog.d(TAG, "MMSDK is enabled");
        }
        
        try {
            // Any MMException from either call is logged and swallowed; callers learn the outcome
            // only through isMMSDKEnable.
            MMSDK.initialize(application);
            MMSDK.setAppInfo(new AppInfo().setSiteId(siteId));
        } catch(MMException e) {
            NewsLog.e(TAG, "initialize() MMException: ", e);
        }
    }
    
    @Nullable
    public static InlineAd getBannerAd(String placementId, ViewGroup container) {
        if (!isMMSDKEnable()) {
            return null;
        }

        if (placementId == null || container == null) {
            NewsLog.e(TAG, "MMSdkManager.getBannerAd(): placementId or adContainer is null, placementId: " + placementId);
            return null;
        }
        // newInstance always returns a wrapper, but if SDK creation failed it holds no ad and
        // setRefreshInterval does nothing.
        InlineAd bannerAd = InlineAd.newInstance(placementId, container, com.millennialmedia.InlineAd.AdSize.BANNER);
        bannerAd.setRefreshInterval(BANNER_AD_REFRESH_INTERVAL);
        return bannerAd;
    }

    @Nullable
    public static InlineAd getRectangleAd(String placementId, ViewGroup adContainer) {
        if (!isMMSDKEnable()) {
            return null;
        }

        if (placementId == null || adContainer == null) {
            NewsLog.e(TAG, "MMSdkManager.getRectangleAd(): placementId or adContainer is null, placementId: " + placementId);
            return null;
        }
        // Medium rectangles get no refresh interval from this method.
        return InlineAd.newInstance(placementId, adContainer, com.millennialmedia.InlineAd.AdSize.MEDIUM_RECTANGLE);
    }

    @Nullable
    public static InterstitialAd getInterstitialAd(String placementId) {
        if (!isMMSDKEnable()) {
            return null;
        }

        if (placementId == null) {
            NewsLog.e(TAG, "MMSdkManager.getInterstitialAd(): placementId is null");
            return null;
        }
        return InterstitialAd.newInstance(placementId);
    }

    public static boolean isBeyondDaily(long time, long timestamp) {
        // More than 24 hours apart counts as beyond at once; otherwise the result depends on
        // whether timestamp falls before today's local midnight.
        if (time - timestamp > ONE_DAY) {
            return true;
        }

        // Midnight is taken from the device's current clock, not from time; the two match only
        // when time is the current time, as isBeyondInterval passes.
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.set(Calendar.HOUR_OF_DAY, 0);
        lastCalendar.set(Calendar.MINUTE, 0);
        lastCalendar.set(Calendar.SECOND, 0);
        lastCalendar.set(Calendar.MILLISECOND, 0);
        long startOfTodayInMillis = lastCalendar.getTime().getTime();

        // True when timestamp is before midnight, e.g. a last request at 23:50 checked at 00:10 is
        // only 20 minutes old yet counts as beyond daily.
        return !(timestamp >= startOfTodayInMillis);
    }

    public static boolean isBeyondHalfHourly(long time, long timestamp) {
        // Strictly greater: a gap of exactly 1,800,000 ms is not beyond.
        return time - timestamp > HALF_HOUR;
    }

    public static boolean isBeyondHourly(long time, long timestamp) {
        // Strictly greater: a gap of exactly 3,600,000 ms is not beyond.
        return time - timestamp > ONE_HOUR;
    }

    public static boolean isBeyondInterval(long timestampInMillis, String policy) {
        long now = System.currentTimeMillis();
        // A timestamp in the future is treated as beyond under any policy, unknown ones included,
        // because this check runs before the policy is read.
        if (timestampInMillis > now) {   // means last requested timestamp is incorrect
            return true;
        }

        // Calling equals on the constants makes a null policy fall through safely to false.
        if (INTERVAL_DAILY.equals(policy)) {
            return MMSdkManager.isBeyondDaily(now, timestampInMillis);
        } else if (INTERVAL_HOURLY.equals(policy)) {
            return MMSdkManager.isBeyondHourly(now, timestampInMillis);
        } else if (INTERVAL_HALF_HOURLY.equals(policy)) {
            return MMSdkManager.isBeyondHalfHourly(now, timestampInMillis);
        }
        // Unknown or null policies never count as beyond.
        return false;
    }

    /**
     * Implemented by app code; calls arrive on the main thread through the wrapper's handler.
     */
    public interface InterstitialAdListener{
        /**
         * Called after a interstitial ad's creative has been loaded.
         * @return true to show the loaded ad, false to not show it.
         */
        boolean onInterstitialAdLoaded();

        /**
         * Called when ad load failure
         */
        void onInterstitialAdLoadFailure();
    }

    /**
     * Implemented by app code; calls arrive on the main thread through the wrapper's handler.
     */
    public interface InlineAdListener{
        /**
         * Called after the inline ad request has succeeded.
         * @return If return true, means app has handled and provided its UI to display, false to make the ad container visible
         */
        boolean onInlineAdLoadSuccess();

        /**
         * Called when ad load failure
         */
        void onInlineAdLoadFailure();
    }
}
