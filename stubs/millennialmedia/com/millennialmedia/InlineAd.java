// Stand-in for the Millennial Media ads SDK's InlineAd (com.millennialmedia, not served by a registry): every request answers "no ad".
package com.millennialmedia;

import android.view.ViewGroup;

/**
 * Unlike the Millennial Media SDK, whose InlineAd fetches an ad from its servers, shows it in the
 * given container and refreshes it at the set interval, this stub stores the container, interval
 * and metadata without using them, and each request fails at once with NO_FILL.
 */
public class InlineAd {

    public final String placementId;
    private final ViewGroup adContainer;
    private InlineListener listener;
    private int refreshInterval;
    private boolean destroyed;

    private InlineAd(String placementId, ViewGroup adContainer) {
        this.placementId = placementId;
        this.adContainer = adContainer;
    }

    public static InlineAd createInstance(String placementId, ViewGroup adContainer) throws MMException {
        if (!MMSDK.isInitialized()) {
            throw new MMException("Unable to create instance, SDK must be initialized first");
        }
        if (placementId == null || adContainer == null) {
            throw new MMException("Unable to create instance, placement id and ad container are required");
        }
        return new InlineAd(placementId, adContainer);
    }

    public void setListener(InlineListener listener) {
        this.listener = listener;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    /** No ad is served here: the request fails with no fill. */
    public void request(InlineAdMetadata metadata) {
        InlineListener l = listener;
        if (destroyed || l == null) {
            return;
        }
        l.onRequestFailed(this, new InlineErrorStatus(ErrorStatus.NO_FILL, "No ad available"));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public static class AdSize {
        public static final AdSize BANNER = new AdSize(320, 50);
        public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

        public final int width;
        public final int height;

        public AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class InlineAdMetadata {
        private AdSize adSize;

        public InlineAdMetadata setAdSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public AdSize getAdSize() {
            return adSize;
        }
    }

    public static class InlineErrorStatus extends ErrorStatus {
        public InlineErrorStatus(int errorCode, String description) {
            super(errorCode, description);
        }
    }

    public interface InlineListener {
        void onRequestSucceeded(InlineAd inlineAd);

        void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);

        void onClicked(InlineAd inlineAd);

        void onResize(InlineAd inlineAd, int width, int height);

        void onResized(InlineAd inlineAd, int width, int height, boolean isClosed);

        void onExpanded(InlineAd inlineAd);

        void onCollapsed(InlineAd inlineAd);

        void onAdLeftApplication(InlineAd inlineAd);
    }
}
