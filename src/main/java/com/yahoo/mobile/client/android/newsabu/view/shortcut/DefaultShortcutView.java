package com.yahoo.mobile.client.android.newsabu.view.shortcut;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.ShortcutDataItem;

/**
 * A shortcut tile showing the label and the caption of its data, the same size as the everyday
 * tiles. The data is kept as the view's tag, which the collection reads on a tap.
 */
public class DefaultShortcutView extends RelativeLayout {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final ImageView ivIcon;

    public DefaultShortcutView(Context context) {
        super(context);
        inflate(context, R.layout.shortcut_everyday, this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88, displayMetrics);
        setLayoutParams(new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.WHITE);
        int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics);
        setPadding(0, 0, 0, bottom);
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        ivIcon = findViewById(R.id.ivIcon);
    }

    public void bind(ShortcutDataItem data) {
        setTag(data);
        tvTitle.setText(data.getLabel());
        tvContent.setText(data.getCaption());
        tvContent.setVisibility(data.getCaption() == null || data.getCaption().isEmpty() ? View.GONE : View.VISIBLE);
        ivIcon.setImageResource(getIconResource(data));
    }

    /**
     * The tile's icon; 0 for none.
     */
    @DrawableRes
    protected int getIconResource(ShortcutDataItem data) {
        return R.drawable.ic_shortcut_default;
    }
}
