/*
 * Finds the article view's child views by id and holds them in final fields. inflate adds the
 * layout's children straight into the given parent and then binds that parent, so the parent
 * doubles as the root; bind checks the ids in a fixed order and throws as soon as one is missing,
 * naming that id. Callers get either a binding with all thirteen views or an exception, never a
 * partial one.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;
import com.valsatec.article.ui.view.ArticleNestedScrollView;
import com.valsatec.article.ui.view.sections.ArticleEngagementBarView;
import com.valsatec.article.ui.view.tooltip.TooltipLayout;

/**
 * Views of the article view (R.layout.article_ui_sdk_article_view, a merge layout inflated into the
 * ArticleView itself, which is the root).
 */
public final class ArticleUiSdkArticleViewBinding implements ViewBinding {
    /**
     * Typed as View, not a layout class, because the parent passed to inflate becomes the root.
     */
    @NonNull private final View rootView;
    @NonNull public final ConstraintLayout articleUiSdkArticleContainer;
    @NonNull public final ImageView articleUiSdkBackButton;
    @NonNull public final LinearLayout articleUiSdkContentContainer;
    @NonNull public final ArticleEngagementBarView articleUiSdkEngagementBar;
    @NonNull public final FrameLayout articleUiSdkFullScreenVideoContainer;
    @NonNull public final ComposeView articleUiSdkNextArticleBanner;
    @NonNull public final View articleUiSdkPceConsentBackground;
    @NonNull public final FrameLayout articleUiSdkProgressBarContainer;
    @NonNull public final ComposeView articleUiSdkReusableComposeView;
    @NonNull public final ArticleNestedScrollView articleUiSdkScrollView;
    @NonNull public final ComposeView composeErrorView;
    @NonNull public final View dimBackground;
    @NonNull public final TooltipLayout tooltipLayout;

    /**
     * Private, so every instance comes from bind after all thirteen lookups succeeded.
     */
    private ArticleUiSdkArticleViewBinding(@NonNull View rootView,
            @NonNull ConstraintLayout articleUiSdkArticleContainer,
            @NonNull ImageView articleUiSdkBackButton,
            @NonNull LinearLayout articleUiSdkContentContainer,
            @NonNull ArticleEngagementBarView articleUiSdkEngagementBar,
            @NonNull FrameLayout articleUiSdkFullScreenVideoContainer,
            @NonNull ComposeView articleUiSdkNextArticleBanner,
            @NonNull View articleUiSdkPceConsentBackground,
            @NonNull FrameLayout articleUiSdkProgressBarContainer,
            @NonNull ComposeView articleUiSdkReusableComposeView,
            @NonNull ArticleNestedScrollView articleUiSdkScrollView,
            @NonNull ComposeView composeErrorView,
            @NonNull View dimBackground,
            @NonNull TooltipLayout tooltipLayout) {
        this.rootView = rootView;
        this.articleUiSdkArticleContainer = articleUiSdkArticleContainer;
        this.articleUiSdkBackButton = articleUiSdkBackButton;
        this.articleUiSdkContentContainer = articleUiSdkContentContainer;
        this.articleUiSdkEngagementBar = articleUiSdkEngagementBar;
        this.articleUiSdkFullScreenVideoContainer = articleUiSdkFullScreenVideoContainer;
        this.articleUiSdkNextArticleBanner = articleUiSdkNextArticleBanner;
        this.articleUiSdkPceConsentBackground = articleUiSdkPceConsentBackground;
        this.articleUiSdkProgressBarContainer = articleUiSdkProgressBarContainer;
        this.articleUiSdkReusableComposeView = articleUiSdkReusableComposeView;
        this.articleUiSdkScrollView = articleUiSdkScrollView;
        this.composeErrorView = composeErrorView;
        this.dimBackground = dimBackground;
        this.tooltipLayout = tooltipLayout;
    }

    /**
     * Returns the view passed to bind; after inflate that is the caller's parent.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * A merge layout can only be inflated into a parent with attachment on, which is why this
     * overload has no attachToParent flag and requires a parent.
     */
    @NonNull
    public static ArticleUiSdkArticleViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Checked by hand because @NonNull is only an annotation; a Java caller passing null gets
        // an exception naming parent before any inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root this call attaches the children to parent; its return value is
        // parent itself, so it is not kept.
        inflater.inflate(R.layout.article_ui_sdk_article_view, parent);
        // Binding the parent works because ViewBindings.findChildViewById searches the parent's
        // children and their descendants.
        return bind(parent);
    }

    /**
     * rootView must contain every id below among its descendants; the root itself is not matched.
     */
    @NonNull
    public static ArticleUiSdkArticleViewBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the failure path after it can still read the id of
        // the lookup that failed.
        int id;
        // Each break missingId leaves this block and skips the return, landing on the throw below.
        missingId: {
            // id is assigned before each lookup so that, on a break, it holds the id being looked
            // for; for example, if only dim_background is missing, the first eleven lookups pass
            // and the error names dim_background.
            id = R.id.article_ui_sdk_article_container;
            ConstraintLayout articleUiSdkArticleContainer = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkArticleContainer == null) break missingId;
            id = R.id.article_ui_sdk_back_button;
            ImageView articleUiSdkBackButton = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkBackButton == null) break missingId;
            id = R.id.article_ui_sdk_content_container;
            LinearLayout articleUiSdkContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkContentContainer == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar;
            // Custom view classes are looked up the same way; the assignment relies on the generic
            // return type, so a view of another class under this id fails with a
            // ClassCastException.
            ArticleEngagementBarView articleUiSdkEngagementBar = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBar == null) break missingId;
            id = R.id.article_ui_sdk_full_screen_video_container;
            FrameLayout articleUiSdkFullScreenVideoContainer = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkFullScreenVideoContainer == null) break missingId;
            id = R.id.article_ui_sdk_next_article_banner;
            ComposeView articleUiSdkNextArticleBanner = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkNextArticleBanner == null) break missingId;
            id = R.id.article_ui_sdk_pce_consent_background;
            View articleUiSdkPceConsentBackground = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkPceConsentBackground == null) break missingId;
            id = R.id.article_ui_sdk_progress_bar_container;
            FrameLayout articleUiSdkProgressBarContainer = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkProgressBarContainer == null) break missingId;
            id = R.id.article_ui_sdk_reusable_compose_view;
            ComposeView articleUiSdkReusableComposeView = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkReusableComposeView == null) break missingId;
            id = R.id.article_ui_sdk_scroll_view;
            ArticleNestedScrollView articleUiSdkScrollView = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkScrollView == null) break missingId;
            id = R.id.compose_error_view;
            ComposeView composeErrorView = ViewBindings.findChildViewById(rootView, id);
            if (composeErrorView == null) break missingId;
            id = R.id.dim_background;
            View dimBackground = ViewBindings.findChildViewById(rootView, id);
            if (dimBackground == null) break missingId;
            id = R.id.tooltip_layout;
            TooltipLayout tooltipLayout = ViewBindings.findChildViewById(rootView, id);
            if (tooltipLayout == null) break missingId;
            // Reached only after all thirteen lookups returned non-null values, so every public
            // field is set.
            return new ArticleUiSdkArticleViewBinding(rootView,
                    articleUiSdkArticleContainer,
                    articleUiSdkBackButton,
                    articleUiSdkContentContainer,
                    articleUiSdkEngagementBar,
                    articleUiSdkFullScreenVideoContainer,
                    articleUiSdkNextArticleBanner,
                    articleUiSdkPceConsentBackground,
                    articleUiSdkProgressBarContainer,
                    articleUiSdkReusableComposeView,
                    articleUiSdkScrollView,
                    composeErrorView,
                    dimBackground,
                    tooltipLayout);
        }
        // getResourceName gives the full package:type/entry name of the failed id, which goes into
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown for the first missing id only; later ids are not checked.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
