// Stand-in for the Fuji library's OrbImageView (a round avatar image view; not served): a plain ImageView.
package com.yahoo.mobile.client.android.fuji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OrbImageView extends ImageView {
    public OrbImageView(Context context) {
        super(context);
    }

    public OrbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
