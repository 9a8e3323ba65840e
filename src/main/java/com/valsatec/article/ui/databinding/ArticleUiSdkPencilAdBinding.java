/*
 * Gives typed access to the pencil ad layout: a LinearLayout root and one TextView. inflate
 * creates the root, attaches it only when asked, and hands it to bind, which builds the binding or
 * throws a NullPointerException naming the missing id.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;

/** Views of the pencil ad card (R.layout.article_ui_sdk_pencil_ad): the ad type label. */
public final class ArticleUiSdkPencilAdBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView articleUiSdkPencilAdType;

    private ArticleUiSdkPencilAdBinding(@NonNull LinearLayout rootView, @NonNull TextView articleUiSdkPencilAdType) {
        this.rootView = rootView;
        this.articleUiSdkPencilAdType = articleUiSdkPencilAdType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticleUiSdkPencilAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Parent is used for LayoutParams only; addView attaches, so attachToParent true with a
        // null parent fails there.
        final View root = inflater.inflate(R.layout.article_ui_sdk_pencil_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticleUiSdkPencilAdBinding bind(@NonNull View rootView) {
        int id = R.id.article_ui_sdk_pencil_ad_type;
        TextView textView = ViewBindings.findChildViewById(rootView, id);
        if (textView != null) {
            // The cast requires the layout root to be a LinearLayout; another root type throws
            // ClassCastException.
            return new ArticleUiSdkPencilAdBinding((LinearLayout) rootView, textView);
        }
        // getResourceName converts the numeric id into its package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
