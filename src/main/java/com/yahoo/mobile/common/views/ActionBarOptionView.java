package com.yahoo.mobile.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.common.util.StreamStyleManager;

/**
 * The "more" button of a page's action bar. A tap opens a menu built from the option types given
 * to setup: 0 is the stream style (list or card), 1 the article font size, 2 the article comment
 * module. Choosing an item reports its type and value to the callback: for type 0 the style
 * index (0 list, 1 card), for the others the item's title string resource.
 */
public class ActionBarOptionView extends AppCompatImageView implements View.OnClickListener {

    public static final int OPTION_STREAM_STYLE = 0;
    public static final int OPTION_FONT_SIZE = 1;
    public static final int OPTION_ARTICLE_COMMENT = 2;

    private static final int STYLE_LIST = 0;
    private static final int STYLE_CARD = 1;

    public interface OptionCallback {
        void onOptionClicked(int type, int value);
    }

    private int[] types = new int[0];
    private OptionCallback callback;

    public ActionBarOptionView(Context context) {
        super(context);
    }

    public ActionBarOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(Context context, int[] types, OptionCallback callback) {
        this.types = types != null ? types : new int[0];
        this.callback = callback;
        setOnClickListener(this);
        setVisibility(this.types.length > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(getContext(), this);
        Menu menu = popup.getMenu();
        for (int type : types) {
            switch (type) {
                case OPTION_STREAM_STYLE:
                    menu.add(Menu.NONE, R.id.menu_item_stream_style_thumbnail, Menu.NONE,
                            R.string.option_stream_style_list);
                    menu.add(Menu.NONE, R.id.menu_item_stream_style_card, Menu.NONE,
                            R.string.option_stream_style_card);
                    break;
                case OPTION_FONT_SIZE:
                    menu.add(Menu.NONE, R.id.option_font_size, Menu.NONE, R.string.font_size_title);
                    break;
                case OPTION_ARTICLE_COMMENT:
                    menu.add(Menu.NONE, R.id.option_article_comment, Menu.NONE,
                            R.string.option_article_comment);
                    break;
                default:
                    break;
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onItemChosen(item.getItemId());
            }
        });
        popup.show();
    }

    private boolean onItemChosen(int itemId) {
        if (callback == null) {
            return false;
        }
        if (itemId == R.id.menu_item_stream_style_thumbnail || itemId == R.id.menu_item_stream_style_card) {
            // The chosen style is kept for the next start, then the stream is told.
            StreamStyleManager.setStyleByUserChange(itemId);
            callback.onOptionClicked(OPTION_STREAM_STYLE,
                    itemId == R.id.menu_item_stream_style_card ? STYLE_CARD : STYLE_LIST);
            return true;
        } else if (itemId == R.id.option_font_size) {
            callback.onOptionClicked(OPTION_FONT_SIZE, R.string.font_size_title);
            return true;
        } else if (itemId == R.id.option_article_comment) {
            callback.onOptionClicked(OPTION_ARTICLE_COMMENT, R.string.option_article_comment);
            return true;
        }
        return false;
    }
}
