/*
 * Gives typed access to the inline video player layout, which is inflated straight into a caller's
 * parent: a UnifiedPlayerView, a subtitle TextView and a play orb view. inflate adds the layout's
 * views to parent and binds parent, so getRoot is that parent. bind checks the three views in
 * order and builds the binding when all exist; otherwise missing throws a NullPointerException
 * naming the first absent id.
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

/** Views of the article's video player (R.layout.article_ui_sdk_video_player_view_inline, a merge layout inflated into its parent). */
public final class ArticleUiSdkVideoPlayerViewInlineBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final UnifiedPlayerView articleUiSdkPlayerView;
    @NonNull public final TextView articleUiSdkSubtitleView;
    @NonNull public final View playOrbControlView;

    private ArticleUiSdkVideoPlayerViewInlineBinding(@NonNull View rootView, @NonNull UnifiedPlayerView articleUiSdkPlayerView,
            @NonNull TextView articleUiSdkSubtitleView, @NonNull View playOrbControlView) {
        this.rootView = rootView;
        this.articleUiSdkPlayerView = articleUiSdkPlayerView;
        this.articleUiSdkSubtitleView = articleUiSdkSubtitleView;
        this.playOrbControlView = playOrbControlView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticleUiSdkVideoPlayerViewInlineBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A null parent fails here with the message "parent" before the inflater is called.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Passing a non-null root without an attach flag attaches the views to parent, so bind
        // searches parent.
        inflater.inflate(R.layout.article_ui_sdk_video_player_view_inline, parent);
        return bind(parent);
    }

    @NonNull
    public static ArticleUiSdkVideoPlayerViewInlineBinding bind(@NonNull View rootView) {
        int id = R.id.article_ui_sdk_player_view;
        UnifiedPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
        if (playerView == null) {
            // missing throws and never returns; the return form lets each failed check leave bind
            // in one statement.
            return missing(rootView, id);
        }
        id = R.id.article_ui_sdk_subtitle_view;
        TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
        if (subtitleView == null) {
            return missing(rootView, id);
        }
        // If only the play orb is absent, the first two checks pass and missing reports this id.
        id = R.id.play_orb_control_view;
        View playOrb = ViewBindings.findChildViewById(rootView, id);
        if (playOrb == null) {
            return missing(rootView, id);
        }
        return new ArticleUiSdkVideoPlayerViewInlineBinding(rootView, playerView, subtitleView, playOrb);
    }

    private static ArticleUiSdkVideoPlayerViewInlineBinding missing(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
