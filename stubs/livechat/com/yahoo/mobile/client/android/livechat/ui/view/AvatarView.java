// Stand-in for the livechat library's ui.view.AvatarView (not served by a registry): a round avatar picture of a given diameter.
package com.yahoo.mobile.client.android.livechat.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class AvatarView extends AppCompatImageView {

    private int diameter;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getDiameter() {
        return diameter;
    }

    /** Sizes the view to diameter x diameter pixels. */
    public void setDiameter(int diameter) {
        this.diameter = diameter;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = diameter;
            params.height = diameter;
            setLayoutParams(params);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (diameter > 0) {
            setMeasuredDimension(diameter, diameter);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Loads the picture at url as a circle; without a url the placeholder (or nothing) is shown.
     * The name is used as the content description.
     */
    public void bind(@Nullable String url, @Nullable String name, @Nullable Drawable placeholder) {
        setContentDescription(name);
        if (url == null || url.isEmpty()) {
            setImageDrawable(placeholder);
            return;
        }
        Glide.with(this)
                .load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder))
                .into(this);
    }
}
