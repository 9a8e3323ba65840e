/*
 * Shows game items as a horizontally scrolling ViewPager where each page is a GameView at 0.48 of
 * the pager width, so about two tiles fit side by side. bind builds a new Adapter for each model,
 * and the Adapter creates and removes page views on demand. Each page view carries a ViewHolder
 * and its position as tags, which the Adapter's click handler reads to pass the game and its
 * position to the callback.
 */
package com.yahoo.mobile.client.android.newsabu.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.home.HomeWidgetAdapter;
import com.yahoo.mobile.client.android.newsabu.model.content.GameModuleContent;
import com.yahoo.mobile.client.android.newsabu.model.content.GameModuleGroup;

import java.util.List;

public class GameModuleView extends FrameLayout {

    private ViewPager pager;
    private HomeWidgetAdapter.Callback callback;

    public GameModuleView(Context context, @Nullable HomeWidgetAdapter.Callback callback) {
        super(context);

        this.callback = callback;
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_game_module, this);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pager = findViewById(R.id.pager);
        // Keeps up to 3 pages on each side of the current one attached instead of recreating them
        // while scrolling.
        pager.setOffscreenPageLimit(3);
    }

    public void bind(@Nullable GameModuleGroup model) {
        // A null model leaves the current adapter and pages unchanged.
        if (model == null) {
            return;
        }

        // A new adapter is built on every bind, so pages are always recreated from the new game
        // list.
        Adapter adapter = new Adapter(getContext(), model.getGameList(), callback);
        pager.setAdapter(adapter);
    }

    /**
     * The object returned for each page is a ViewHolder that is also the page view's tag;
     * isViewFromObject matches them by identity.
     */
    public static class Adapter extends PagerAdapter implements View.OnClickListener {
        private Context context;
        private List<GameModuleContent> itemList;
        private HomeWidgetAdapter.Callback callback;

        public Adapter(@NonNull Context context, @NonNull List<GameModuleContent> itemList,
                @Nullable HomeWidgetAdapter.Callback callback) {
            this.itemList = itemList;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.view = createGameView(itemList.get(position));
            viewHolder.content = itemList.get(position);

            viewHolder.view.setTag(viewHolder);
            // The position is stored under R.id.position so onClick can report it without
            // searching the list.
            viewHolder.view.setTag(R.id.position, position);
            viewHolder.view.setOnClickListener(Adapter.this);

            container.addView(viewHolder.view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return viewHolder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            final ViewHolder viewHolder = (ViewHolder) object;
            container.removeView(viewHolder.view);

            // Removing the click handler after the view leaves the pager stops a detached page
            // from reaching the callback.
            viewHolder.view.setOnClickListener(null);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.getTag() == object;
        }

        /* Returns how much of each page is visible */
        @Override
        public float getPageWidth(int position) {
            // Each page takes 0.48 of the pager width, so two pages use 0.96 and part of a third
            // can show.
            return 0.48f;
        }

        @Override
        public void onClick(View v) {
            if (callback != null && v.getTag() instanceof GameModuleView.Adapter.ViewHolder) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                // A missing or non-Integer position tag is reported as 0.
                final int pos = v.getTag(R.id.position) instanceof Integer ? (int) v.getTag(R.id.position) : 0;
                callback.onVerticalGameClick(holder.content, pos);
            }
        }

        private View createGameView(GameModuleContent content) {
            GameView gameView = new GameView(context);
            gameView.bind(content);

            return gameView;
        }

        /**
         * Pairs a page view with the game it shows; the private constructor means only the adapter
         * creates one.
         */
        public class ViewHolder {
            public View view;
            public GameModuleContent content;

            private ViewHolder() {
            }
        }
    }
}
