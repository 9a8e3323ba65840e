package com.yahoo.mobile.client.android.newsabu.view.shortcut;

import android.content.Context;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.ShortcutDataItem;

/**
 * The TV shortcut: the label and what is on now (the caption), with the TV icon.
 */
public class TvShortcutView extends DefaultShortcutView {

    public TvShortcutView(Context context) {
        super(context);
    }

    @Override
    protected int getIconResource(ShortcutDataItem data) {
        return R.drawable.ic_shortcut_tv;
    }
}
