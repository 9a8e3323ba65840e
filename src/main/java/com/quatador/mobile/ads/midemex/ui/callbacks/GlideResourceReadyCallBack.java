package com.quatador.mobile.ads.midemex.ui.callbacks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quatador.mobile.ads.midemex.ui.component.HotpsotIconDrawable;

/**
 * Told when a {@link com.quatador.mobile.ads.midemex.utils.GlideCustomTarget} has its bitmap: with
 * the target's image view and icon drawable while the view is still there, else with the bitmap alone.
 */
public interface GlideResourceReadyCallBack<T extends HotpsotIconDrawable> {
    void onResourceReady(Bitmap resource);

    void onResourceReady(Bitmap resource, ImageView imageView, T drawable);
}
