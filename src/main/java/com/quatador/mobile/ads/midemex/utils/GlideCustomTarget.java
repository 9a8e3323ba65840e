/*
 * A caller builds the target with an image view, an optional icon drawable and a callback, then
 * passes it to a Glide request. When the load finishes, onResourceReady casts the resource to
 * Bitmap and chooses between the callback's two overloads by whether the image view is still
 * reachable.
 */
package com.quatador.mobile.ads.midemex.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quatador.mobile.ads.midemex.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.midemex.ui.component.HotpsotIconDrawable;

import java.lang.ref.WeakReference;

/**
 * A glide target that hands the loaded bitmap to a callback together with its image view and icon
 * drawable; both are held weakly, so a view gone by then gets the bitmap-only call.
 */
public class GlideCustomTarget<R, T extends HotpsotIconDrawable> extends CustomTarget<R> {
    private final WeakReference<ImageView> imageViewRef;
    private final WeakReference<T> drawableRef;
    private final GlideResourceReadyCallBack<T> callback;

    public GlideCustomTarget(int width, int height, ImageView imageView, T drawable, GlideResourceReadyCallBack<T> callback) {
        super(width, height);
        this.imageViewRef = new WeakReference<>(imageView);
        this.drawableRef = new WeakReference<>(drawable);
        this.callback = callback;
    }

    /**
     * With no size given, Glide's CustomTarget requests the original image size. The empty
     * drawable reference means the three-argument callback receives null for the drawable.
     */
    public GlideCustomTarget(ImageView imageView, GlideResourceReadyCallBack<T> callback) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.drawableRef = new WeakReference<>(null);
        this.callback = callback;
    }

    @Override
    public void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
        // A resource that is not a Bitmap ends the call, and neither callback overload runs.
        if (!(resource instanceof Bitmap)) return;
        ImageView imageView = imageViewRef.get();
        if (imageView != null) {
            // The drawable can be null here, when this target was built without one or the
            // drawable has since been collected.
            callback.onResourceReady((Bitmap) resource, imageView, drawableRef.get());
        } else {
            callback.onResourceReady((Bitmap) resource);
        }
    }

    /**
     * Nothing is cleared here, because the target holds no reference to the loaded bitmap after
     * passing it on.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
