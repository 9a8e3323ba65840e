/*
 * Glide RequestListener that handles neither outcome itself. Returning false from both methods
 * lets Glide go on with its default handling of the target.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class NoOpRequestListener implements RequestListener {
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target,
                                   DataSource dataSource, boolean isFirstResource) {
        // The resource is cast to Drawable, so any other resource type throws ClassCastException
        // here.
        Drawable glideResource = (Drawable)resource;
        return false;
    }
}
