package com.yahoo.mobile.client.android.newsabu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yahoo.mobile.client.android.newsabu.R;

/**
 * A round avatar of a user, channel or provider: its picture, or (without one) the first letter of
 * its name on a circle whose colour comes from its id. It is a frame, so callers may lay badges
 * over it; setDiameter sizes the circle, setRim draws a ring around it.
 */
public class AvatarView extends FrameLayout {

    private static final int[] NAME_COLORS = {
            0xFF7759FF, 0xFF0F69FF, 0xFF00A7C4, 0xFF1AC567, 0xFFFF8B12, 0xFFFF333A, 0xFFEB0F29, 0xFF6001D2,
    };

    private final ImageView imageView;

    private final TextView nameView;

    private final GradientDrawable rimDrawable = new GradientDrawable();

    private int diameter;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextColor(Color.WHITE);
        nameView.setSingleLine();
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rimDrawable.setShape(GradientDrawable.OVAL);
        rimDrawable.setColor(Color.TRANSPARENT);
    }

    /**
     * Shows the picture at url as a circle; without a url, the first letter of name on a circle
     * coloured by id.
     */
    public void bind(@Nullable String url, @Nullable String id, @Nullable String name) {
        setContentDescription(name);
        // Click listeners read back whom the avatar shows (e.g. to open that user's profile).
        setTag(R.id.uuid, id);
        setTag(R.id.name, name);
        setTag(R.id.avatar, url != null ? url : "");
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        int hash = id != null ? id.hashCode() : (name != null ? name.hashCode() : 0);
        circle.setColor(NAME_COLORS[Math.abs(hash % NAME_COLORS.length)]);
        nameView.setBackground(circle);
        nameView.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, name.offsetByCodePoints(0, 1)));

        if (TextUtils.isEmpty(url)) {
            Glide.with(this).clear(imageView);
            imageView.setImageDrawable(null);
            imageView.setVisibility(GONE);
            nameView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(VISIBLE);
            nameView.setVisibility(INVISIBLE);
            Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
        }
    }

    /** Sizes the avatar to diameter x diameter pixels (plus padding). */
    public void setDiameter(int diameter) {
        this.diameter = diameter;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = diameter + getPaddingLeft() + getPaddingRight();
            params.height = diameter + getPaddingTop() + getPaddingBottom();
            setLayoutParams(params);
        }
        requestLayout();
    }

    public int getDiameter() {
        return diameter;
    }

    /** The letter's size in sp. */
    public void setNameTextSize(float size) {
        nameView.setTextSize(size);
    }

    public void setNameTextSize(int unit, float size) {
        nameView.setTextSize(unit, size);
    }

    /** A thin white ring around the avatar, or none. */
    public void setRim(boolean hasRim) {
        if (hasRim) {
            setRim((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics()), Color.WHITE);
        } else {
            setForeground(null);
        }
    }

    /** A ring of width pixels and this colour around the avatar. */
    public void setRim(int width, int color) {
        rimDrawable.setStroke(width, color);
        setForeground(rimDrawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (diameter > 0) {
            int w = MeasureSpec.makeMeasureSpec(diameter + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
            int h = MeasureSpec.makeMeasureSpec(diameter + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            super.onMeasure(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
