package com.quatador.mobile.ads.midemex.touchpoint;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quatador.mobile.ads.midemex.models.SMAd;
import com.quatador.mobile.ads.midemex.panorama.Hotspot;
import com.quatador.mobile.ads.midemex.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement;

import java.util.HashMap;

/**
 * Shows the touch points (hotspots) of an image ad over its image and handles taps on them. A
 * hotspot's position and icon size are in the pixels of the ad's bitmap; they are scaled to the
 * size the image is laid out at. A tap inside a hotspot opens its landing page.
 */
public class TouchPointController {
    private final SMTouchPointImageView imageView;
    private final SMAdPlacement placement;
    private final SMAd ad;
    private int actualBitmapWidth;
    private int actualBitmapHeight;

    public TouchPointController(SMTouchPointImageView imageView, SMAdPlacement placement, SMAd ad) {
        this.imageView = imageView;
        this.placement = placement;
        this.ad = ad;
    }

    public void setActualBitmapWidth(int width) {
        actualBitmapWidth = width;
    }

    public void setActualBitmapHeight(int height) {
        actualBitmapHeight = height;
    }

    private float scaleX() {
        return actualBitmapWidth > 0 ? (float) imageView.getWidth() / actualBitmapWidth : 1f;
    }

    private float scaleY() {
        return actualBitmapHeight > 0 ? (float) imageView.getHeight() / actualBitmapHeight : 1f;
    }

    /** Adds each hotspot's icon over the image, when the image sits in a FrameLayout. */
    public void displaytouchPoints() {
        HashMap<Integer, Hotspot> hotspots = ad.getHotspotMap();
        if (hotspots == null || !(imageView.getParent() instanceof FrameLayout)) {
            return;
        }
        FrameLayout parent = (FrameLayout) imageView.getParent();
        float sx = scaleX();
        float sy = scaleY();
        for (Hotspot hotspot : hotspots.values()) {
            if (TextUtils.isEmpty(hotspot.getHotspotIcon())) {
                continue;
            }
            ImageView icon = new ImageView(imageView.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    Math.round(hotspot.getIconWidth() * sx), Math.round(hotspot.getIconHeight() * sy));
            params.leftMargin = Math.round(imageView.getLeft() + hotspot.getPosition().first * sx);
            params.topMargin = Math.round(imageView.getTop() + hotspot.getPosition().second * sy);
            icon.setLayoutParams(params);
            icon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            parent.addView(icon);
            Glide.with(imageView.getContext()).load(hotspot.getHotspotIcon()).into(icon);
        }
    }

    /** A tap inside a hotspot (in bitmap pixels) opens its landing page; other touches pass on. */
    public View.OnTouchListener getTouchListener() {
        return (v, event) -> {
            if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                return event.getActionMasked() == MotionEvent.ACTION_DOWN && findHotspot(event) != null;
            }
            Hotspot hotspot = findHotspot(event);
            if (hotspot == null) {
                return false;
            }
            hotspot.handleClick(imageView.getContext(), placement.mSMAdPlacementConfig.getAdPosition());
            return true;
        };
    }

    private Hotspot findHotspot(MotionEvent event) {
        HashMap<Integer, Hotspot> hotspots = ad.getHotspotMap();
        if (hotspots == null) {
            return null;
        }
        float x = event.getX() / scaleX();
        float y = event.getY() / scaleY();
        for (Hotspot hotspot : hotspots.values()) {
            float left = hotspot.getPosition().first;
            float top = hotspot.getPosition().second;
            if (x >= left && x <= left + hotspot.getIconWidth() && y >= top && y <= top + hotspot.getIconHeight()) {
                return hotspot;
            }
        }
        return null;
    }
}
