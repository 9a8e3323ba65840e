package com.quatador.mobile.ads.midemex.panorama;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image of a panorama or image ad that can show touch points (hotspots). While a hotspot is
 * open the view is in hotspot mode, and panning (gyro, scroll) stays still.
 */
public class SMTouchPointImageView extends AppCompatImageView {
    private boolean inHotspotMode;

    public SMTouchPointImageView(Context context) {
        super(context);
    }

    public SMTouchPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMTouchPointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isInHotspotMode() {
        return inHotspotMode;
    }

    public void setInHotspotMode(boolean inHotspotMode) {
        this.inHotspotMode = inHotspotMode;
    }
}
