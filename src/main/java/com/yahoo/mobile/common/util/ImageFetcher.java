/*
 * Loads remote images into Android views, or into plain bitmaps, through Glide, with optional
 * placeholder, cross-fade and bitmap transformations such as blur, top crop, circle crop and orb.
 * Most display methods end up in loadImageInto, which cancels the view's previous request, builds
 * one Glide request, and stores the new target in the view's tag so the next load or clear can
 * cancel it. A single shared instance keeps an application Context set by init; loadBitmap,
 * loadImage, displayCinemgraphAndReflection and displayCropCircleImage resolve their Glide request
 * manager from that Context. The cinemagraph path hands the loaded bitmap to a task on a shared
 * thread pool.
 */
package com.yahoo.mobile.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.yahoo.infohub.R;
import com.yahoo.mobile.common.glide.transformation.OrbBitmapTransformation;
import com.yahoo.mobile.common.glide.transformation.ScaleCircleTransformation;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;

import app.media.image.cinemagraph.task.CinemagraphReflectionTask;

public class ImageFetcher {

    /**
     * Each return value is handed straight back to Glide's RequestListener in loadImageInto, so
     * returning true stops Glide from putting the loaded drawable, or the error image, on the view
     * itself.
     */
    public interface ImageLoadingListener {
        /**
         * Get called when the loading has failed.
         * @return true if the listener handled the failure itself
         */
        boolean onLoadingFailed(String url, View view);

        /**
         * Get called when the loading is complete.
         * @return true if the listener handled the drawable itself
         */
        boolean onLoadingComplete(String url, View view, Drawable loadedDrawable);
    }

    /**
     * Used by loadBitmap, which passes null as the exception when a load fails.
     */
    public interface BitmapLoadingListener {
        /**
         * Get called when the loading is failed.
         */
        void onLoadingFailed(String url, @Nullable Exception e);

        /**
         * Get called when the loading is complete.
         */
        void onLoadingComplete(String url, Bitmap bitmap);
    }

    /**
     * Public and mutable; getInstance returns whatever this field currently holds.
     */
    public static ImageFetcher sharedInstance = new ImageFetcher();

    /**
     * Cached pool that runs the reflection task started by displayCinemgraphAndReflection, one
     * task per loaded bitmap.
     */
    public static Executor executor = Executors.newCachedThreadPool();

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays null until init is called; methods that resolve their request manager from it return
     * without loading when that lookup yields null.
     */
    public Context context = null;

    public static void clear(View view){
        // Reads the target that loadImageInto stored under this tag id, so a view that was never
        // loaded through loadImageInto has nothing to clear.
        DrawableImageViewTarget old = (DrawableImageViewTarget) view.getTag(R.id.glide_target);
        RequestManager requestManager = GlideUtilsKt.getRequestManager(view);
        if(old != null && requestManager != null) {
            requestManager.clear(old);
        }
    }

    /**
     * @param url  target url
     * @return  force https url
     */
    public static String forceToHttps(String url) {
        if (url != null && url.startsWith("http://")) {
            url = url.replaceFirst("http", "https");
        }
        return url;
    }

    public static ImageFetcher getInstance() {
        return sharedInstance;
    }

    public void clearChache() {
        /* Do nothing. */
    }

    public void displayBlurImage(String url, @NonNull ImageView view, int blurRadius, ImageLoadingListener listener) {
        loadImageInto(url, view, true, 0, new BlurTransformation(blurRadius), listener);
    }

    /**
     * Loads the image into previewView, then processes the bitmap together with
     * the reflection and container views on a background thread.
     */
    public void displayCinemgraphAndReflection(String url,
                                               @NonNull ImageView previewView,
                                               @Nullable ImageView reflectionView,
                                               @Nullable View containerView) {
        // Weak references let the background task run without keeping the views, and their
        // Activity, alive if the screen goes away.
        final WeakReference<ImageView> view1Ref = new WeakReference<>(previewView);
        final WeakReference<ImageView> view2Ref = new WeakReference<>(reflectionView);
        final WeakReference<View> view3Ref = new WeakReference<>(containerView);

        RequestManager requestManager = GlideUtilsKt.getRequestManager(context);
        if (requestManager == null) return;

        requestManager.asBitmap().load(forceToHttps(url)).into(new BitmapImageViewTarget(previewView) {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // The superclass call puts the bitmap on previewView before the background task
                // starts working on the same bitmap.
                super.onResourceReady(bitmap, transition);

                executor.execute(new CinemagraphReflectionTask(bitmap, view1Ref, view2Ref, view3Ref));
            }
        });
    }

    public void displayCropCircleImage(String url, @NonNull ImageView view) {
        displayCropCircleImage(url, view, null);
    }

    public void displayImage(String url, @NonNull ImageView view) {
        displayImage(url, view, true, null);
    }

    public void displayOrbImage(String url, @NonNull ImageView view, int defaultImageRes, ImageLoadingListener listener) {
        loadImageInto(url, view, true, defaultImageRes, new OrbBitmapTransformation(view.getContext()), listener);
    }

    public void displayTopCropImage(String url, @NonNull ImageView view,
                                    int resizeWidth, int resizeHeight,
                                    boolean fadeAnim, int defaultImageRes, ImageLoadingListener listener) {
        loadImageInto(url, view, fadeAnim, defaultImageRes, new CropTransformation(resizeWidth,
                resizeHeight, CropTransformation.CropType.TOP), listener);
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void loadBitmap(final String url, final BitmapLoadingListener listener) {

        RequestManager requestManager = GlideUtilsKt.getRequestManager(context);
        if (requestManager == null) return;

        // SimpleTarget is used raw, so the resource arrives as Object and is cast back to Bitmap,
        // which asBitmap guarantees.
        requestManager.asBitmap().load(forceToHttps(url)).into(new SimpleTarget() {

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if(listener != null) {
                    listener.onLoadingFailed(url, null);
                }
            }

            @Override
            public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
                Bitmap bitmap = (Bitmap) o;
                if(listener != null) {
                    listener.onLoadingComplete(url, bitmap);
                }
            }
        });
    }

    public void loadImage(String url) {
        RequestManager requestManager = GlideUtilsKt.getRequestManager(context);
        if (requestManager == null) return;

        // Integer.MIN_VALUE in both dimensions is Glide's Target.SIZE_ORIGINAL, so the full-size
        // source is fetched into the cache without any view.
        requestManager.load(forceToHttps(url)).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public void displayCropCircleImage(String url,
                                       @NonNull ImageView view,
                                       ImageLoadingListener listener) {
        // Unlike displayOrbImage, the transformation is built from the Context field, so init must
        // have run first.
        loadImageInto(url, view, true, 0, new ScaleCircleTransformation(context), listener);
    }

    public void displayImage(String url, @NonNull ImageView view, ImageLoadingListener listener) {
        displayImage(url, view, true, listener);
    }

    public void displayImage(String url, @NonNull ImageView view,
                             boolean fadeAnim, ImageLoadingListener listener) {
        loadImageInto(url, view, fadeAnim, 0, null, listener);
    }

    public void displayImage(String url, ImageView view, int defaultImageRes, ImageLoadingListener listener) {
        loadImageInto(url, view, true, defaultImageRes, null, listener);
    }

    public final void loadImageInto(final String url,
                               @NonNull final ImageView view,
                               boolean fadeAnim,
                               int defaultImageRes,
                               Transformation<Bitmap> bitmapTransformation,
                               final ImageLoadingListener listener) {

        // Cancelling the old request first stops a slow earlier load from landing on a view that
        // has since been recycled for a new URL.
        clear(view);

        DrawableImageViewTarget target = new DrawableImageViewTarget(view);
        // Makes Glide wait for the view's layout pass and size the image to the measured view,
        // rather than to its layout params.
        target.waitForLayout();

        RequestManager requestManager = GlideUtilsKt.getRequestManager(view);
        if (requestManager == null) return;

        // The listener's result becomes Glide's result, so a listener can take over display or
        // failure handling; DiskCacheStrategy.ALL caches both the downloaded data and the
        // transformed result.
        RequestBuilder requestBuilder = (RequestBuilder) requestManager.load(url).addListener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                if(listener != null) {
                    return listener.onLoadingFailed(url, view);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Drawable resourceDrawable = (Drawable) resource;
                if(listener != null) {
                    return listener.onLoadingComplete(url, view, resourceDrawable);
                }
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.ALL);

        if(bitmapTransformation != null) {
            // A null transformation means the image is shown as Glide decodes it.
            requestBuilder = (RequestBuilder) requestBuilder.transform(bitmapTransformation);
        }

        if(defaultImageRes != 0) {
            // A zero id means no default image; any other id is shown while loading, when the URL
            // is null and when the load fails.
            requestBuilder = (RequestBuilder) requestBuilder.fallback(defaultImageRes).placeholder(defaultImageRes).error(defaultImageRes);
        }

        if(fadeAnim) {
            // With fadeAnim the new drawable cross-fades over whatever the view currently shows.
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade()).into(target);
        }
        else {
            requestBuilder.into(target);
        }

        // Stored after the request starts so that the next call to clear on this view cancels this
        // request.
        view.setTag(R.id.glide_target, target);
        view.setTag(R.id.link_url, url);
    }
}
