/*
 * Glide callback that only puts the loaded bitmap into the given image view, with no ad check or
 * touch-point setup. The one-argument overload does nothing.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quatador.mobile.ads.midemex.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.midemex.ui.component.HotpsotIconDrawable;

public final class SimpleImageReadyCallback implements GlideResourceReadyCallBack {

    @Override
    public void onResourceReady(Bitmap loadedBitmap) {
    }

    @Override
    public void onResourceReady(Bitmap loadedBitmap, ImageView imageView,
                                HotpsotIconDrawable hotpsotIconDrawable) {
        imageView.setImageBitmap(loadedBitmap);
    }
}
