/*
 * Gives typed access to the comments message layout: a LinearLayout root and its OK button. Both
 * inflate overloads end in bind, which finds the button by id and builds the binding, or throws a
 * NullPointerException naming the missing id, so a built binding never holds a null view.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valsatec.article.ui.R;

/** Views of the comments-off dialog (R.layout.article_ui_sdk_comments_message). */
public final class ArticleUiSdkCommentsMessageBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final Button commentsOkButton;

    private ArticleUiSdkCommentsMessageBinding(@NonNull LinearLayout rootView,
            @NonNull Button commentsOkButton) {
        this.rootView = rootView;
        this.commentsOkButton = commentsOkButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticleUiSdkCommentsMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ArticleUiSdkCommentsMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false sets its LayoutParams on the root without adding
        // it; the addView below does the attaching, so attachToParent true needs a non-null
        // parent.
        final View root = inflater.inflate(R.layout.article_ui_sdk_comments_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticleUiSdkCommentsMessageBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labeled block with id still holding the missing
        // view's id, which the lines after the block put into the message.
        missingId: {
            id = R.id.comments_ok_button;
            Button commentsOkButton = ViewBindings.findChildViewById(rootView, id);
            if (commentsOkButton == null) break missingId;
            // The cast assumes the layout root is a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ArticleUiSdkCommentsMessageBinding((LinearLayout) rootView,
                    commentsOkButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
