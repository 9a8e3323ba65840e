/*
 * Gives typed access to the error message layout: a LinearLayout root holding a Button and a
 * TextView. inflate inflates the layout, attaches it when asked, and passes the root to bind,
 * which finds the button and then the text view and builds the binding only when both exist.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;

/** Views of the article error message (R.layout.article_ui_sdk_error_message): the message and its action button. */
public final class ArticleUiSdkErrorMessageBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final Button articleUiSdkErrorMessageButton;
    @NonNull public final TextView articleUiSdkErrorMessageTextView;

    private ArticleUiSdkErrorMessageBinding(@NonNull LinearLayout rootView, @NonNull Button articleUiSdkErrorMessageButton,
                                            @NonNull TextView articleUiSdkErrorMessageTextView) {
        this.rootView = rootView;
        this.articleUiSdkErrorMessageButton = articleUiSdkErrorMessageButton;
        this.articleUiSdkErrorMessageTextView = articleUiSdkErrorMessageTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticleUiSdkErrorMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Parent supplies LayoutParams without attaching; attachToParent true needs a non-null
        // parent for the addView below.
        final View root = inflater.inflate(R.layout.article_ui_sdk_error_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticleUiSdkErrorMessageBinding bind(@NonNull View rootView) {
        // The button is checked first: if it is absent, id still holds the button's id when
        // control reaches the error lines, and the text view is never looked up.
        int id = R.id.article_ui_sdk_error_message_button;
        Button button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            // id is reassigned before the second lookup, so a missing text view is reported under
            // its own id rather than the button's.
            id = R.id.article_ui_sdk_error_message_text_view;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
                return new ArticleUiSdkErrorMessageBinding((LinearLayout) rootView, button, textView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
