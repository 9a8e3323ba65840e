/*
 * Binds the lightbox layout's six views, checking them one by one with nested ifs so the id in use
 * when a check fails is the one reported. Unlike the article view binding, this layout has its own
 * FrameLayout root, so inflate creates it and attaches it only on request.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.valsatec.article.ui.R;

/** Views of the image lightbox screen ({@link R.layout#article_ui_sdk_carousel_light_box_activity}). */
public final class ArticleUiSdkCarouselLightBoxActivityBinding implements ViewBinding {
    /**
     * Typed FrameLayout because bind casts the root to that class.
     */
    @NonNull private final FrameLayout rootView;
    @NonNull public final NestedScrollView androidUiSdkImageCaptionViewGroup;
    @NonNull public final ImageView articleUiSdkLightboxBackButton;
    @NonNull public final TextView articleUiSdkLightboxCaption;
    @NonNull public final TextView articleUiSdkLightboxCounter;
    @NonNull public final TextView articleUiSdkLightboxHeadline;
    @NonNull public final ViewPager2 customViewPager;

    private ArticleUiSdkCarouselLightBoxActivityBinding(@NonNull FrameLayout rootView,
            @NonNull NestedScrollView androidUiSdkImageCaptionViewGroup, @NonNull ImageView articleUiSdkLightboxBackButton,
            @NonNull TextView articleUiSdkLightboxCaption, @NonNull TextView articleUiSdkLightboxCounter,
            @NonNull TextView articleUiSdkLightboxHeadline, @NonNull ViewPager2 customViewPager) {
        this.rootView = rootView;
        this.androidUiSdkImageCaptionViewGroup = androidUiSdkImageCaptionViewGroup;
        this.articleUiSdkLightboxBackButton = articleUiSdkLightboxBackButton;
        this.articleUiSdkLightboxCaption = articleUiSdkLightboxCaption;
        this.articleUiSdkLightboxCounter = articleUiSdkLightboxCounter;
        this.articleUiSdkLightboxHeadline = articleUiSdkLightboxHeadline;
        this.customViewPager = customViewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * parent.
     */
    @NonNull
    public static ArticleUiSdkCarouselLightBoxActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ArticleUiSdkCarouselLightBoxActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attachToRoot false lets parent generate the root's layout
        // params from its attributes without adding it yet.
        View root = inflater.inflate(R.layout.article_ui_sdk_carousel_light_box_activity, parent, false);
        // With attachToParent true the parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ArticleUiSdkCarouselLightBoxActivityBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so the failure path below names the view not found.
        int id = R.id.android_ui_sdk_image_caption_view_group;
        NestedScrollView captionGroup = ViewBindings.findChildViewById(rootView, id);
        if (captionGroup != null) {
            id = R.id.article_ui_sdk_lightbox_back_button;
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back != null) {
                id = R.id.article_ui_sdk_lightbox_caption;
                TextView caption = ViewBindings.findChildViewById(rootView, id);
                if (caption != null) {
                    id = R.id.article_ui_sdk_lightbox_counter;
                    TextView counter = ViewBindings.findChildViewById(rootView, id);
                    if (counter != null) {
                        id = R.id.article_ui_sdk_lightbox_headline;
                        TextView headline = ViewBindings.findChildViewById(rootView, id);
                        if (headline != null) {
                            id = R.id.custom_view_pager;
                            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
                            if (pager != null) {
                                // The cast runs only after all six views are found, so a
                                // non-FrameLayout root with every id present fails with
                                // ClassCastException here.
                                return new ArticleUiSdkCarouselLightBoxActivityBinding((FrameLayout) rootView,
                                        captionGroup, back, caption, counter, headline, pager);
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; for example a missing caption leaves id at
        // article_ui_sdk_lightbox_caption, and later ids are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
