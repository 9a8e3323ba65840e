/*
 * Binds the ComposeView of a layout that is inflated straight into a caller's parent. inflate adds
 * the layout's views to parent and binds parent itself, so getRoot returns the caller's parent,
 * not a view of the layout. bind throws a NullPointerException naming the id when no such
 * ComposeView is found under the root.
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

/** Views of R.layout.article_ui_sdk_compose (a merge layout): the compose host of a section. */
public final class ArticleUiSdkComposeBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final ComposeView composeHeader;

    private ArticleUiSdkComposeBinding(@NonNull View rootView, @NonNull ComposeView composeHeader) {
        this.rootView = rootView;
        this.composeHeader = composeHeader;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticleUiSdkComposeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With a non-null root and no attach flag, the inflater attaches the new views to parent,
        // so parent is the view that bind must search.
        inflater.inflate(R.layout.article_ui_sdk_compose, parent);
        return bind(parent);
    }

    @NonNull
    public static ArticleUiSdkComposeBinding bind(@NonNull View rootView) {
        int id = R.id.compose_header;
        ComposeView composeHeader = ViewBindings.findChildViewById(rootView, id);
        if (composeHeader != null) {
            return new ArticleUiSdkComposeBinding(rootView, composeHeader);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
