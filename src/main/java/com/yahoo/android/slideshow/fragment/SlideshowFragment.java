/*
 * Shows one slideshow photo in a zoomable image view sized to the display, loading it as a bitmap
 * through Glide. onCreate reads the photo and an optional cookie array from the fragment
 * arguments, and onCreateView uses both, so the arguments must be set before the fragment is
 * created. onCreateView decides whether the photo URL is a local file, builds one request with a
 * downscaling transformation, a cross-fade and two listeners, and adds cookie headers only for
 * remote URLs. The nested transformation caps the longer side of large bitmaps at 1024 pixels
 * while keeping the aspect ratio.
 */
package com.yahoo.android.slideshow.fragment;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.yahoo.android.slideshow.R;
import com.yahoo.android.slideshow.activity.ActionBarOverlaySlideshowActivity;
import com.yahoo.android.slideshow.glide.ByteSizeMonitorRequestListener;
import com.yahoo.android.slideshow.model.Image;
import com.yahoo.android.slideshow.utils.DisplayUtils;
import com.yahoo.android.slideshow.view.TouchImageView;
import com.yahoo.mobile.client.share.util.BitmapUtil;
import com.yahoo.mobile.client.share.util.Util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class SlideshowFragment extends Fragment {

    /**
     * Assigned in onCreateView and null before it, which is why setOpacity checks it.
     */
    public TouchImageView slideView;
    /**
     * Flat array read as alternating header name and header value entries.
     */
    public String[] cookies;
    public Image photo;

    public TouchImageView getCurrentView() {
        return slideView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreateView dereferences the photo without a null check, so the arguments must contain
        // it.
        photo = getArguments().getParcelable("key_slideshow_photo");
        cookies = getArguments().getStringArray("key_slideshow_cookies");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_show, null);

        slideView = view.findViewById(R.id.ivSlide);
        ViewGroup.LayoutParams params = slideView.getLayoutParams();
        // The layout params are changed in place before the view is attached, so the image view
        // takes the full display size when it is laid out.
        params.height = DisplayUtils.getDisplayHeightPixels(getActivity());
        params.width = DisplayUtils.getDisplayWidthPixels(getActivity());

        final boolean isLocal;
        Object model;
        Uri uri = Uri.parse(photo.getUrl());
        // A URL with no scheme, such as a bare path, gets the file scheme and counts as local;
        // otherwise only an explicit file scheme counts as local, and every other scheme is
        // wrapped in a GlideUrl further down.
        if (Util.isEmpty(uri.getScheme())) {
            uri = uri.buildUpon()
                    .scheme(ContentResolver.SCHEME_FILE)
                    .build();
            isLocal = true;
        } else
            isLocal = uri.getScheme().equals(ContentResolver.SCHEME_FILE);
        // Local files are loaded straight from the Uri; remote URLs replace this model below.
        model = uri;

        BitmapTransformation transformation = new ScaledDownTransformation();
        if (photo != null) {
            // Hides the host activity's loading indicator once a bitmap arrives; returning false
            // from both callbacks lets Glide still hand the result or the error to the target.
            RequestListener logListener = new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    FragmentActivity activity = getActivity();
                    if (!Util.isFinishing(activity) && activity instanceof ActionBarOverlaySlideshowActivity) {
                        ((ActionBarOverlaySlideshowActivity) activity).setLoadingIndicatorVisibility(View.GONE);
                    }
                    return false;
                }
            };
            RequestOptions requestOptions = new RequestOptions().transform(transformation);
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                    .asBitmap()
                    .apply(requestOptions)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .addListener(logListener);
            // Adds the byte-size monitor as a second listener; when it returns true for an
            // oversized bitmap, Glide does not give that bitmap to the view.
            RequestBuilder<Bitmap> requestBuilderWithLogging =
                    requestBuilder.addListener(new ByteSizeMonitorRequestListener(getActivity().getApplicationContext()));
            if (!isLocal) {
                String url = photo.getUrl();
                // Entries are taken two at a time, so {"Cookie", "a=1"} adds one header named
                // Cookie with value a=1; pairs with an empty name or a null value are skipped.
                if (cookies != null && cookies.length != 0) {
                    LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
                    for (int index = 0; index < cookies.length; index++) {
                        final String key = cookies[index];
                        // The index moves forward here and again in the loop header, so each pass
                        // consumes one name and one value.
                        index++;
                        final String value = cookies[index];
                        if (!TextUtils.isEmpty(key) && value != null) {
                            headerBuilder.addHeader(key, value);
                        }
                    }
                    model = new GlideUrl(url, headerBuilder.build());
                } else {
                    // Without cookies the remote URL is requested with no extra headers.
                    model = new GlideUrl(url);
                }
            }
            requestBuilderWithLogging.load(model).into(slideView);
        }

        return view;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setOpacity(float opacity) {

        if (slideView != null)
            slideView.setAlpha(opacity);
    }

    /**
     * Stateless Glide transformation that only shrinks bitmaps larger than 1024 on a side; the
     * requested output size is ignored.
     */
    public static final class ScaledDownTransformation extends BitmapTransformation {

        private static final int MAX_ALLOWED_WIDTH = 1024;
        private static final int MAX_ALLOWED_HEIGHT = 1024;

        /**
         * Fed into the disk cache key so that results of this transformation are cached apart from
         * other transformations.
         */
        public final byte[] cacheKey = "com.yahoo.android.slideshow.fragment.SlideshowFragment.ScaledDownTransformation"
                .getBytes(Charset.forName("UTF-8"));

        @Override
        public boolean equals(Object o) {
            // Every instance is equal to every other, which matches the shared cache key and hash
            // code.
            return o instanceof ScaledDownTransformation;
        }

        @Override
        public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // A bitmap within both limits is returned as is, so no new bitmap is made.
            if (toTransform.getWidth() <= MAX_ALLOWED_WIDTH && toTransform.getHeight() <= MAX_ALLOWED_HEIGHT) {
                return toTransform;
            }

            int maxWidthRaw = toTransform.getWidth();
            int maxHeightRaw = toTransform.getHeight();
            int maxWidth;
            int maxHeight;
            // The longer side is scaled to 1024 and the other side by the same factor: 4000x3000
            // gives 1024x768, and 2000x3000 gives 682x1024 because the cast truncates 682.67.
            if (maxWidthRaw >= maxHeightRaw && maxWidthRaw > MAX_ALLOWED_WIDTH) {
                maxWidth = MAX_ALLOWED_WIDTH;
                maxHeight = (int) (maxHeightRaw * (MAX_ALLOWED_WIDTH / (float) maxWidthRaw));
            } else if (maxHeightRaw > maxWidthRaw && maxHeightRaw > MAX_ALLOWED_HEIGHT) {
                maxHeight = MAX_ALLOWED_HEIGHT;
                maxWidth = (int) (maxWidthRaw * (MAX_ALLOWED_HEIGHT / (float) maxHeightRaw));
            } else {
                maxWidth = maxWidthRaw;
                maxHeight = maxHeightRaw;
            }
            return BitmapUtil.scaleBitmap(toTransform, maxWidth, maxHeight, true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(cacheKey);
        }

        // All instances are equal, so they share one fixed hash code.
        @Override
        public int hashCode() {
            return -1187630311;
        }
    }

}
