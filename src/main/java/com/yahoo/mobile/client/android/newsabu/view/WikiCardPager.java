/*
 * Shows one card per item of a WikiSearchResult in a ViewPager. bind stores the result in a field
 * and installs a fresh CardAdapter. The adapter, getCurrentIndex and getCurrentSelectedItem all
 * read that field when they run, so it is the one state they share. Cards are built in code by
 * createCard. Their link clicks and the page-change callback look up the listener only when they
 * fire, so setListener or clear also affects cards already on screen. clear drops the listener,
 * the result and the adapter together.
 */
package com.yahoo.mobile.client.android.newsabu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.WikiSearchResult;

/**
 * A pager of encyclopedia cards for an article's keywords. Each card shows the keyword's title
 * and description with two links, the encyclopedia page and a web search; a shown card and a
 * tapped link are reported to the listener.
 */
public class WikiCardPager extends ViewPager {

    public interface Listener {
        void onWikiCardShown(WikiSearchResult.Item item, int position);

        void onWikiSearchClicked(String url, String keyword);

        void onYahooSearchClicked(String url, String keyword);
    }

    @Nullable
    private Listener listener;
    @Nullable
    private WikiSearchResult result;

    public WikiCardPager(Context context) {
        super(context);
        init();
    }

    public WikiCardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reads the item through getCurrentSelectedItem rather than from result directly,
                // so a selection with no result, or past the end of the list, reports nothing.
                WikiSearchResult.Item item = getCurrentSelectedItem();
                if (listener != null && item != null) {
                    listener.onWikiCardShown(item, position);
                }
            }
        });
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void bind(WikiSearchResult wikiSearchResult) {
        this.result = wikiSearchResult;
        // A new adapter on each bind makes the pager drop every page of the old result. result is
        // assigned first because the adapter reads it as soon as the pager asks for the count.
        setAdapter(new CardAdapter());
        setCurrentItem(0, false);
    }

    public int getCurrentIndex() {
        // -1 stands for no card, meaning no result is bound or it is empty; otherwise this is the
        // pager's page index.
        return result == null || result.isEmpty() ? -1 : getCurrentItem();
    }

    @Nullable
    public WikiSearchResult.Item getCurrentSelectedItem() {
        int index = getCurrentIndex();
        // The negative index is tested first, so result is never read while it is null. The upper
        // bound keeps a page index beyond the list from reaching getItem: index 3 with a list of
        // size 2 gives null.
        return index < 0 || index >= result.getListSize() ? null : result.getItem(index);
    }

    /** Drops the listener and the cards. */
    public void clear() {
        listener = null;
        result = null;
        setAdapter(null);
    }

    private TextView newText(Context context, float sizeSp) {
        TextView textView = new TextView(context);
        // Sizes are in sp, so the card text follows the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return textView;
    }

    private View createCard(Context context, final WikiSearchResult.Item item) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.wiki_card_padding);
        card.setPadding(padding, padding, padding, padding);

        TextView title = newText(context, 16);
        // An empty title falls back to the keyword itself.
        title.setText(item.getTitle().isEmpty() ? item.getKeyword() : item.getTitle());
        card.addView(title);

        TextView description = newText(context, 14);
        description.setText(item.getDescription());
        // Long descriptions are cut at four lines, so the links keep a bounded position on the
        // card.
        description.setMaxLines(4);
        card.addView(description);

        LinearLayout links = new LinearLayout(context);
        links.setOrientation(LinearLayout.HORIZONTAL);
        TextView wiki = newText(context, 14);
        wiki.setText(R.string.wiki_card_more);
        // The wiki link's right padding plus the search link's left padding put twice the card
        // padding between the two links. Both get top padding to set them apart from the
        // description.
        wiki.setPadding(0, padding, padding, 0);
        wiki.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so a card built before setListener, or
                // kept after clear, reports to the current listener or to none.
                if (listener != null) {
                    listener.onWikiSearchClicked(item.getWikiUrl(), item.getKeyword());
                }
            }
        });
        links.addView(wiki);
        TextView search = newText(context, 14);
        search.setText(R.string.wiki_card_search);
        search.setPadding(padding, padding, 0, 0);
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onYahooSearchClicked(item.getSearchUrl(), item.getKeyword());
                }
            }
        });
        links.addView(search);
        card.addView(links);
        return card;
    }

    private class CardAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return result == null ? 0 : result.getListSize();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by the card view itself, because instantiateItem returns the view it
            // added.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View card = createCard(container.getContext(), result.getItem(position));
            container.addView(card);
            return card;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
