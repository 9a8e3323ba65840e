/*
 * Gives typed access to the engagement bar layout: a ConstraintLayout root and 17 child views,
 * among them a divider, an ArticleEngagementBarUpsellContainer, a comments icon and two count
 * texts, share, link, Twitter, Facebook and font size icons, and left and right custom item slots.
 * The three inflate overloads all reach the three-argument form, which inflates the layout and
 * hands its root to bind. bind looks the children up one by one in a fixed order and builds the
 * binding only when all 17 are found; the first missing one ends the search with a
 * NullPointerException naming its id. Callers then reach each view through the public final
 * fields.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valsatec.article.ui.R;
import com.valsatec.article.ui.view.sections.ArticleEngagementBarUpsellContainer;

/** Views of the article engagement bar (R.layout.article_ui_sdk_engagement_bar). */
public final class ArticleUiSdkEngagementBarBinding implements ViewBinding {
    /**
     * Root of the inflated layout, cast from the view given to bind; getRoot hands it out
     * unchanged.
     */
    @NonNull private final ConstraintLayout rootView;
    /**
     * Declared as plain View, so whatever view class carries this id is accepted.
     */
    @NonNull public final View articleUiSdkEngagementBarDivider;
    /**
     * The found view is cast to ArticleEngagementBarUpsellContainer, so a view of another class
     * under this id throws ClassCastException in bind.
     */
    @NonNull public final ArticleEngagementBarUpsellContainer articleUiSdkEngagementBarCryptoUpsellView;
    @NonNull public final ImageView articleUiSdkEngagementBarCommentsIcon;
    /**
     * This and the next TextView have their own ids and are found separately; bind fails if either
     * is absent.
     */
    @NonNull public final TextView articleUiSdkEngagementBarCommentsCount;
    @NonNull public final TextView articleUiSdkEngagementBarCommentsCountWithUnit;
    /**
     * Left custom slots 1 and 2; like every field here they are required, so a layout without them
     * fails in bind.
     */
    @NonNull public final ImageView articleUiSdkEngagementBarCustomItemLeft1;
    @NonNull public final ImageView articleUiSdkEngagementBarCustomItemLeft2;
    /**
     * The font size icon has a second, right-side instance below; each has its own id and both
     * must exist.
     */
    @NonNull public final ImageView articleUiSdkEngagementBarImgFontSizeIcon;
    @NonNull public final ImageView articleUiSdkEngagementBarShareIcon;
    @NonNull public final ImageView articleUiSdkEngagementBarLinkIcon;
    @NonNull public final ImageView articleUiSdkEngagementBarTwitterIcon;
    @NonNull public final ImageView articleUiSdkEngagementBarFacebookIcon;
    /**
     * Right custom slots 1 to 4, looked up in that order after the Facebook icon.
     */
    @NonNull public final ImageView articleUiSdkEngagementBarCustomItemRight1;
    @NonNull public final ImageView articleUiSdkEngagementBarCustomItemRight2;
    @NonNull public final ImageView articleUiSdkEngagementBarCustomItemRight3;
    @NonNull public final ImageView articleUiSdkEngagementBarCustomItemRight4;
    @NonNull public final ImageView articleUiSdkEngagementBarImgFontSizeIconRight;

    /**
     * Called only from bind once every lookup succeeded, so no argument is null; the arguments are
     * positional, so bind must pass them in this exact order or views land in the wrong fields.
     */
    private ArticleUiSdkEngagementBarBinding(@NonNull ConstraintLayout rootView,
            @NonNull View articleUiSdkEngagementBarDivider,
            @NonNull ArticleEngagementBarUpsellContainer articleUiSdkEngagementBarCryptoUpsellView,
            @NonNull ImageView articleUiSdkEngagementBarCommentsIcon,
            @NonNull TextView articleUiSdkEngagementBarCommentsCount,
            @NonNull TextView articleUiSdkEngagementBarCommentsCountWithUnit,
            @NonNull ImageView articleUiSdkEngagementBarCustomItemLeft1,
            @NonNull ImageView articleUiSdkEngagementBarCustomItemLeft2,
            @NonNull ImageView articleUiSdkEngagementBarImgFontSizeIcon,
            @NonNull ImageView articleUiSdkEngagementBarShareIcon,
            @NonNull ImageView articleUiSdkEngagementBarLinkIcon,
            @NonNull ImageView articleUiSdkEngagementBarTwitterIcon,
            @NonNull ImageView articleUiSdkEngagementBarFacebookIcon,
            @NonNull ImageView articleUiSdkEngagementBarCustomItemRight1,
            @NonNull ImageView articleUiSdkEngagementBarCustomItemRight2,
            @NonNull ImageView articleUiSdkEngagementBarCustomItemRight3,
            @NonNull ImageView articleUiSdkEngagementBarCustomItemRight4,
            @NonNull ImageView articleUiSdkEngagementBarImgFontSizeIconRight) {
        this.rootView = rootView;
        this.articleUiSdkEngagementBarDivider = articleUiSdkEngagementBarDivider;
        this.articleUiSdkEngagementBarCryptoUpsellView = articleUiSdkEngagementBarCryptoUpsellView;
        this.articleUiSdkEngagementBarCommentsIcon = articleUiSdkEngagementBarCommentsIcon;
        this.articleUiSdkEngagementBarCommentsCount = articleUiSdkEngagementBarCommentsCount;
        this.articleUiSdkEngagementBarCommentsCountWithUnit = articleUiSdkEngagementBarCommentsCountWithUnit;
        this.articleUiSdkEngagementBarCustomItemLeft1 = articleUiSdkEngagementBarCustomItemLeft1;
        this.articleUiSdkEngagementBarCustomItemLeft2 = articleUiSdkEngagementBarCustomItemLeft2;
        this.articleUiSdkEngagementBarImgFontSizeIcon = articleUiSdkEngagementBarImgFontSizeIcon;
        this.articleUiSdkEngagementBarShareIcon = articleUiSdkEngagementBarShareIcon;
        this.articleUiSdkEngagementBarLinkIcon = articleUiSdkEngagementBarLinkIcon;
        this.articleUiSdkEngagementBarTwitterIcon = articleUiSdkEngagementBarTwitterIcon;
        this.articleUiSdkEngagementBarFacebookIcon = articleUiSdkEngagementBarFacebookIcon;
        this.articleUiSdkEngagementBarCustomItemRight1 = articleUiSdkEngagementBarCustomItemRight1;
        this.articleUiSdkEngagementBarCustomItemRight2 = articleUiSdkEngagementBarCustomItemRight2;
        this.articleUiSdkEngagementBarCustomItemRight3 = articleUiSdkEngagementBarCustomItemRight3;
        this.articleUiSdkEngagementBarCustomItemRight4 = articleUiSdkEngagementBarCustomItemRight4;
        this.articleUiSdkEngagementBarImgFontSizeIconRight = articleUiSdkEngagementBarImgFontSizeIconRight;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent: the root gets no parent LayoutParams and is not attached to
     * anything.
     */
    @NonNull
    public static ArticleUiSdkEngagementBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /** Inflates the layout into [parent] and binds it. */
    @NonNull
    public static ArticleUiSdkEngagementBarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passes attachToParent true, so the root is added to the non-null parent right after
        // inflation.
        return inflate(inflater, parent, true);
    }

    @NonNull
    public static ArticleUiSdkEngagementBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build LayoutParams for the root
        // from parent without adding it; the addView below attaches, which needs a non-null parent
        // whenever attachToParent is true.
        final View root = inflater.inflate(R.layout.article_ui_sdk_engagement_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups run in a fixed order and stop at the first miss, so a layout missing several
     * views reports only the earliest one in this order.
     */
    @NonNull
    public static ArticleUiSdkEngagementBarBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: each failed lookup breaks out with id still set to that view's id, the
        // one the code after the block reports. Leaving the block happens only through a break,
        // since the success path returns inside it.
        missingId: {
            id = R.id.article_ui_sdk_engagement_bar_divider;
            // findChildViewById returns null when no view with this id is under rootView; its
            // generic result is cast at each assignment.
            View articleUiSdkEngagementBarDivider = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarDivider == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_crypto_upsell_view;
            // The cast on assignment means a view of another class under this id throws
            // ClassCastException rather than reaching the null check.
            ArticleEngagementBarUpsellContainer articleUiSdkEngagementBarCryptoUpsellView = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarCryptoUpsellView == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_comments_icon;
            ImageView articleUiSdkEngagementBarCommentsIcon = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarCommentsIcon == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_comments_count;
            TextView articleUiSdkEngagementBarCommentsCount = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarCommentsCount == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_comments_count_with_unit;
            TextView articleUiSdkEngagementBarCommentsCountWithUnit = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarCommentsCountWithUnit == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_custom_item_left1;
            ImageView articleUiSdkEngagementBarCustomItemLeft1 = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarCustomItemLeft1 == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_custom_item_left2;
            ImageView articleUiSdkEngagementBarCustomItemLeft2 = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarCustomItemLeft2 == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_img_font_size_icon;
            ImageView articleUiSdkEngagementBarImgFontSizeIcon = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarImgFontSizeIcon == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_share_icon;
            ImageView articleUiSdkEngagementBarShareIcon = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarShareIcon == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_link_icon;
            ImageView articleUiSdkEngagementBarLinkIcon = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarLinkIcon == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_twitter_icon;
            ImageView articleUiSdkEngagementBarTwitterIcon = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarTwitterIcon == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_facebook_icon;
            ImageView articleUiSdkEngagementBarFacebookIcon = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarFacebookIcon == null) break missingId;
            // Right slots follow the social icons; changing this order changes which id is
            // reported when several are missing, not the result when all exist.
            id = R.id.article_ui_sdk_engagement_bar_custom_item_right1;
            ImageView articleUiSdkEngagementBarCustomItemRight1 = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarCustomItemRight1 == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_custom_item_right2;
            ImageView articleUiSdkEngagementBarCustomItemRight2 = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarCustomItemRight2 == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_custom_item_right3;
            ImageView articleUiSdkEngagementBarCustomItemRight3 = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarCustomItemRight3 == null) break missingId;
            id = R.id.article_ui_sdk_engagement_bar_custom_item_right4;
            ImageView articleUiSdkEngagementBarCustomItemRight4 = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarCustomItemRight4 == null) break missingId;
            // Last lookup; only after it succeeds is the binding built.
            id = R.id.article_ui_sdk_engagement_bar_img_font_size_icon_right;
            ImageView articleUiSdkEngagementBarImgFontSizeIconRight = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBarImgFontSizeIconRight == null) break missingId;
            // Worked case: if the link icon is missing, the first nine lookups succeed, the tenth
            // breaks with id set to the link icon's id, and the lookups after it never run. The
            // cast needs a ConstraintLayout root.
            return new ArticleUiSdkEngagementBarBinding((ConstraintLayout) rootView,
                    articleUiSdkEngagementBarDivider,
                    articleUiSdkEngagementBarCryptoUpsellView,
                    articleUiSdkEngagementBarCommentsIcon,
                    articleUiSdkEngagementBarCommentsCount,
                    articleUiSdkEngagementBarCommentsCountWithUnit,
                    articleUiSdkEngagementBarCustomItemLeft1,
                    articleUiSdkEngagementBarCustomItemLeft2,
                    articleUiSdkEngagementBarImgFontSizeIcon,
                    articleUiSdkEngagementBarShareIcon,
                    articleUiSdkEngagementBarLinkIcon,
                    articleUiSdkEngagementBarTwitterIcon,
                    articleUiSdkEngagementBarFacebookIcon,
                    articleUiSdkEngagementBarCustomItemRight1,
                    articleUiSdkEngagementBarCustomItemRight2,
                    articleUiSdkEngagementBarCustomItemRight3,
                    articleUiSdkEngagementBarCustomItemRight4,
                    articleUiSdkEngagementBarImgFontSizeIconRight);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // reads like Missing required view with ID:
        // <package>:id/article_ui_sdk_engagement_bar_link_icon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
