// Stand-in for the display ads SDK's InlineAdView (a banner view; the stand-in never fills one).
package com.verizon.ads.inlineplacement;

import android.content.Context;
import android.widget.FrameLayout;

public class InlineAdView extends FrameLayout {
    /** Ad events of an inline ad; all optional. */
    public interface InlineAdListener {
    }

    public InlineAdView(Context context) { super(context); }

    public void destroy() { removeAllViews(); }
}
