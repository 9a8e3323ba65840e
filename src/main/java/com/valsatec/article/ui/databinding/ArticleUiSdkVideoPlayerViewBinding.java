/*
 * Gives typed access to the video player layout, which is inflated straight into a caller's
 * parent: a UnifiedPlayerView, a subtitle TextView, a play orb view and a picture-in-picture
 * ImageView. inflate adds the layout's views to parent and binds parent, so getRoot is that
 * parent. bind checks the four views in order and builds the binding only when all are found; the
 * first miss goes to missing, which throws a NullPointerException naming its id.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerView;
import com.valsatec.article.ui.R;

/** Views of the article's video player (R.layout.article_ui_sdk_video_player_view, a merge layout inflated into its parent). */
public final class ArticleUiSdkVideoPlayerViewBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final UnifiedPlayerView articleUiSdkPlayerView;
    @NonNull public final TextView articleUiSdkSubtitleView;
    @NonNull public final View playOrbControlView;
    @NonNull public final ImageView articleUiSdkPictureInPicture;

    private ArticleUiSdkVideoPlayerViewBinding(@NonNull View rootView, @NonNull UnifiedPlayerView articleUiSdkPlayerView,
            @NonNull TextView articleUiSdkSubtitleView, @NonNull View playOrbControlView, @NonNull ImageView articleUiSdkPictureInPicture) {
        this.rootView = rootView;
        this.articleUiSdkPlayerView = articleUiSdkPlayerView;
        this.articleUiSdkSubtitleView = articleUiSdkSubtitleView;
        this.playOrbControlView = playOrbControlView;
        this.articleUiSdkPictureInPicture = articleUiSdkPictureInPicture;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticleUiSdkVideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A null parent fails here with the message "parent" before any inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root and no attach flag the inflater attaches the new views to parent,
        // which is why parent, not an inflated view, is bound.
        inflater.inflate(R.layout.article_ui_sdk_video_player_view, parent);
        return bind(parent);
    }

    @NonNull
    public static ArticleUiSdkVideoPlayerViewBinding bind(@NonNull View rootView) {
        int id = R.id.article_ui_sdk_player_view;
        UnifiedPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
        if (playerView == null) {
            // missing never returns normally; it throws, and the return form only lets each check
            // end bind in one statement.
            return missing(rootView, id);
        }
        id = R.id.article_ui_sdk_subtitle_view;
        TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
        if (subtitleView == null) {
            return missing(rootView, id);
        }
        id = R.id.play_orb_control_view;
        View playOrb = ViewBindings.findChildViewById(rootView, id);
        if (playOrb == null) {
            return missing(rootView, id);
        }
        // The picture-in-picture icon is the fourth required view; without it bind fails after the
        // first three were found.
        id = R.id.article_ui_sdk_picture_in_picture;
        ImageView pictureInPicture = ViewBindings.findChildViewById(rootView, id);
        if (pictureInPicture == null) {
            return missing(rootView, id);
        }
        return new ArticleUiSdkVideoPlayerViewBinding(rootView, playerView, subtitleView, playOrb, pictureInPicture);
    }

    private static ArticleUiSdkVideoPlayerViewBinding missing(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
