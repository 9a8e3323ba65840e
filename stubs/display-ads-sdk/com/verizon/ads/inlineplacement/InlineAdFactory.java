// Stand-in for the display ads SDK's InlineAdFactory: there is no ad server here, so every load ends in a "no fill" error.
package com.verizon.ads.inlineplacement;

import android.content.Context;
import com.verizon.ads.ErrorInfo;
import java.util.List;

public class InlineAdFactory {
    public interface InlineAdFactoryListener {
        void onLoaded(InlineAdFactory factory, InlineAdView inlineAdView);
        void onError(InlineAdFactory factory, ErrorInfo errorInfo);
    }

    private final String placementId;
    private InlineAdFactoryListener listener;

    public InlineAdFactory(Context context, String placementId, List<AdSize> adSizes, InlineAdFactoryListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setListener(InlineAdFactoryListener listener) { this.listener = listener; }

    public void load(InlineAdView.InlineAdListener inlineAdListener) {
        if (listener != null) {
            listener.onError(this, new ErrorInfo(InlineAdFactory.class.getName(), "No fill for " + placementId, -1));
        }
    }

    public void abortLoad() { }
}
