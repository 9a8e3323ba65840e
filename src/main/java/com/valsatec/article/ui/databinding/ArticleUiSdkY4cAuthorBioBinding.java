/*
 * Binds the ComposeView of the author bio layout, which is inflated straight into a caller's
 * parent. inflate adds the layout's views to parent and binds parent itself, so getRoot returns
 * that parent. bind throws a NullPointerException naming the id when no such ComposeView is under
 * the root.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;

/** Views of R.layout.article_ui_sdk_y4c_author_bio (a merge layout): the compose host of a section. */
public final class ArticleUiSdkY4cAuthorBioBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final ComposeView y4cAuthorBio;

    private ArticleUiSdkY4cAuthorBioBinding(@NonNull View rootView, @NonNull ComposeView y4cAuthorBio) {
        this.rootView = rootView;
        this.y4cAuthorBio = y4cAuthorBio;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticleUiSdkY4cAuthorBioBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflating with a non-null root and no attach flag attaches the views to parent, so
        // parent is what bind searches and returns as root.
        inflater.inflate(R.layout.article_ui_sdk_y4c_author_bio, parent);
        return bind(parent);
    }

    @NonNull
    public static ArticleUiSdkY4cAuthorBioBinding bind(@NonNull View rootView) {
        int id = R.id.y4c_author_bio;
        ComposeView y4cAuthorBio = ViewBindings.findChildViewById(rootView, id);
        if (y4cAuthorBio != null) {
            return new ArticleUiSdkY4cAuthorBioBinding(rootView, y4cAuthorBio);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
