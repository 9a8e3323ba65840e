/*
 * Builds the TV tab screen around a ViewPager whose adapter creates one page fragment per
 * position. The adapter caches each page in a SparseArray, so page selection, logging and
 * hide/show handling can reach pages that already exist. Navigation categories come from
 * Tv24HoursManager; if none are cached at onCreate, they load asynchronously and resetNavigation
 * then adds their pages. onPageSelected tells IPageDelegator pages whether they are current and
 * logs a swipe or a click, based on the drag state recorded by onPageScrollStateChanged.
 * Notification and reminder intents go through processNotification into processArgs, which may
 * open a channel content page.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.tv24hours;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.fragment.SearchFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.INotificationProcessor;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager;
import com.yahoo.mobile.client.android.newsabu.tv24hours.Tv24HoursManager;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelCategory;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Main TV screen: a tabbed pager holding the default pages followed by one page
 * per navigation {@link ChannelCategory} provided by {@link Tv24HoursManager}.
 */
public class TVMainFragment extends CommonFragment implements ViewPager.OnPageChangeListener, INotificationProcessor,
        DrawerLayout.DrawerListener {

    public static final String KEY_ACTION = "action";
    public static final String TAG = "TVMainFragment";

    /**
     * Titles of the default pages, read from resources in onCreate; they also decide which
     * fragment type getItem builds for each default position.
     */
    @Nullable
    private String[] categories;

    private BlankFragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;

    /**
     * Position selected last; onPageSelected uses it to find the page leaving focus and to skip
     * logging when the same position is reselected.
     */
    private int current = 0;
    /**
     * True from the moment a drag starts until the pager settles back to idle. It is reset
     * whenever the view is recreated.
     */
    private boolean isSwipe;

    /**
     * Goes through the adapter's getItem, so a page that is not cached yet is created and cached
     * here as a side effect.
     */
    private Fragment getFragment(int current) {
        Fragment fragment = pagerAdapter.getItem(current);
        return fragment != null ? fragment : null;

    }

    /**
     * Stores the message under screen_name and logs it as a ScreenView event.
     */
    private void logScreenView(String message) {
        final Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("screen_name", message);
        logEvent(964319671L, "ScreenView", true, params);
    }

    private void logYI13NClickPush(String title, String type, String destName) {
        final Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("title", title);
        params.addToStore("t_type", type);
        params.addToStore("t_dest", destName);
        logEvent(964319671L, "Click_Push", true, params);
    }

    /**
     * Handles only the notification and reminder actions, and returns false for anything else or
     * when key_type is missing. For example, a tvchannelcontent notification with key_argument set
     * opens ChannelContentFragment with that argument and returns true. When isFromBackstack is
     * true, the launch is skipped but true is still returned. Any other type counts only when
     * key_tab is tab_tv. A push click is logged only for the notification action, never for
     * reminders.
     */
    private boolean processArgs(Bundle args, boolean isFromBackstack) {
        if (args != null) {
            boolean isNotification = false;

            String action = args.getString(KEY_ACTION);
            if ("com.yahoo.mobile.common.util.ACTION_NOTIFICATION".equals(action)
                    || "com.yahoo.mobile.common.util.ACTION_REMINDER".equals(action)) {
                String type = args.getString("key_type");
                String argument = args.getString("key_argument");

                String title = args.getString("key_title");

                if (type == null) {
                    return false;
                }

                switch (type) {
                    case "tvchannelcontent":
                        isNotification = true;
                        if (getActivity() instanceof MainActivityController && !isFromBackstack) {
                            final MainActivityController mainActivityController =
                                    (MainActivityController) getActivity();
                            ChannelContentFragment.launch(getActivity().getSupportFragmentManager(),
                                    mainActivityController,
                                    argument);
                        }
                        break;
                    default:
                        if ("tab_tv".equals(args.getString("key_tab"))) {
                            isNotification = true;
                        }
                        break;
                }

                if (isNotification && "com.yahoo.mobile.common.util.ACTION_NOTIFICATION".equals(action)) {
                    logYI13NClickPush(title, type, argument);
                }

                return isNotification;
            }
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built right away from whatever navigation is cached, possibly none, so
        // the pager can show the default pages before categories arrive.
        categories = getResources().getStringArray(R.array.tv_default_navigation);
        final Tv24HoursManager instnace = Tv24HoursManager.getInstnace(getContext());
        List<ChannelCategory> categoryList = instnace.getNavigation();
        pagerAdapter = new BlankFragmentPagerAdapter(getChildFragmentManager(), categories, categoryList);
        if (categoryList == null) {
            instnace.loadNavigation(new Tv24HoursManager.INavigationRequestCallback() {
                @Override
                public void onGet(List<ChannelCategory> categories) {
                    // The callback may fire after the fragment is detached, so the isAdded check
                    // keeps it from touching the adapter then. The tab strip exists only once
                    // onCreateView has run; if the strip is still null, onCreateView binds it to
                    // the already updated adapter later.
                    if (isAdded()) {
                        pagerAdapter.resetNavigation(categories);
                        if (pagerSlidingTabStrip != null) {
                            pagerSlidingTabStrip.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void getError() {

                }
            });
        }
        // Arguments from the fragment's creation are handled as a fresh launch, not a return from
        // the back stack.
        processArgs(getArguments(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_main, container, false);

        View headerContainer = view.findViewById(R.id.pager_container);
        FujiUiUtils.setHeaderColor(getResources().getColor(R.color.bg_actionbar_tv_start),
                getResources().getColor(R.color.bg_actionbar_tv_end), headerContainer);

        pagerSlidingTabStrip = view.findViewById(R.id.pager_tab_strip);
        viewPager = view.findViewById(R.id.pager);
        // The adapter must be on the pager before setViewPager, because the tab strip builds its
        // tabs from the pager's adapter.
        viewPager.setAdapter(pagerAdapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setOnPageChangeListener(this);

        final View menuHome = view.findViewById(R.id.menu_item_home);
        final View menuSearch = view.findViewById(R.id.menu_item_search);
        // The home and search buttons appear only in a MainActivityController host, since their
        // click handler casts the activity to that type.
        if (getActivity() instanceof MainActivityController) {
            menuHome.setVisibility(View.VISIBLE);
            menuSearch.setVisibility(View.VISIBLE);

            final View.OnClickListener onclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MainActivityController mainActivity = (MainActivityController) getActivity();
                    switch (v.getId()) {
                        case R.id.menu_item_home: {
                            mainActivity.toggleSidebar();
                            break;
                        }
                        case R.id.menu_item_search: {
                            mainActivity.launchSearchFragment(SearchFragment.SEARCH_VIDEO, SearchFragment.LAUNCH_BY_TV);
                            break;
                        }
                    }
                }
            };
            menuHome.setOnClickListener(onclick);
            menuSearch.setOnClickListener(onclick);
        } else {
            menuHome.setVisibility(View.GONE);
            menuSearch.setVisibility(View.GONE);
        }
        isSwipe = false;

        return view;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // The drawer path passes doTxn as false, which calls onHiddenChanged on each cached page
        // directly without a fragment transaction.
        pagerAdapter.notifyHiddenChanged(false, false);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        pagerAdapter.notifyHiddenChanged(true, false);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Real hide and show changes go through a transaction, so the child pages are actually
        // hidden or shown along with this fragment.
        pagerAdapter.notifyHiddenChanged(hidden, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            isSwipe = true;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            isSwipe = false;
        }
    }

    /**
     * For example, with current 0 and a tap on tab 2, page 0 receives setCurrent(false) and page 2
     * receives setCurrent(true). A tv_tab_click event is then logged with page 2's screen name as
     * dest; during a drag the event is tv_tab_swipe instead. Reselecting the same position logs
     * nothing.
     */
    @Override
    public void onPageSelected(int position) {
        Fragment previous = getFragment(current);
        Fragment next = getFragment(position);

        if (previous != next) {
            if (previous != null && previous instanceof IPageDelegator) {
                ((IPageDelegator) previous).setCurrent(false);
            }
            if (next != null && next instanceof IPageDelegator) {
                ((IPageDelegator) next).setCurrent(true);
            }
        }

        if (current != position) {
            Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
            params.addToStore("dest", pagerAdapter.getScreenName(position));

            if (isSwipe) {
                logEvent(964319671L, "tv_tab_swipe", true, params);
            } else {
                logEvent(964319671L, "tv_tab_click", true, params);
            }
        }

        current = position;

    }

    @Override
    public boolean processNotification(Intent intent, boolean isFromBackstack) {
        // The intent's action is copied into the extras under KEY_ACTION because processArgs reads
        // the action from the bundle. An intent without extras gets an empty bundle for this.
        Bundle args = intent.getExtras();
        if (args == null) {
            args = new Bundle();
        }
        args.putString(KEY_ACTION, intent.getAction());
        boolean isNotified = processArgs(args, isFromBackstack);
        // MessageSubscribeManager hears about the opened notification only when processArgs
        // accepted it.
        if (isNotified) {
            MessageSubscribeManager.getInstance().onNotificationOpened(intent);
        }
        return isNotified;
    }

    /**
     * Pager adapter that keeps the created page fragments by position: the default pages
     * come first, followed by one channel list per navigation category.
     */
    public class BlankFragmentPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Kept so notifyHiddenChanged can start its own transactions on the same manager the pager
         * pages live in.
         */
        private final FragmentManager mFragmentManager;
        private final String[] defaultPages;
        /**
         * Pages keyed by pager position; instantiateItem and getItem fill it and destroyItem
         * empties it.
         */
        private SparseArray<CommonFragment> fragments;

        private List<ChannelCategory> navChannelCategories;
        private FragmentTransaction mCurTransaction = null;

        public BlankFragmentPagerAdapter(FragmentManager fm, @NonNull String[] default_navigation,
                                         List<ChannelCategory> navigation) {
            super(fm);
            this.defaultPages = default_navigation;
            this.mFragmentManager = fm;
            fragments = new SparseArray<>();
            navChannelCategories = new ArrayList<>();
            if (navigation != null) {
                this.navChannelCategories.addAll(navigation);
            }

        }

        /**
         * With doTxn, nothing happens once the fragment is detached from its activity. Committing
         * after the host has saved its state throws IllegalStateException, which is caught and
         * printed, so that hide or show is dropped.
         */
        private void notifyHiddenChanged(boolean hidden, boolean doTxn) {
            if (doTxn) {
                if (getActivity() == null) {
                    return;
                }
                FragmentTransaction tx = mFragmentManager.beginTransaction();
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.valueAt(i);
                    if (hidden) {
                        tx.hide(fragment);
                    } else {
                        tx.show(fragment);
                    }
                }
                try {
                    tx.commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.valueAt(i);
                    fragment.onHiddenChanged(hidden);
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Pages restored from saved state skip getItem, so they are cached here as well.
            if (item instanceof CommonFragment) {
                fragments.put(position, (CommonFragment) item);
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed before the superclass destroys the page, so getItemPosition
            // reports POSITION_NONE for it from then on.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // For example, 3 default titles and 5 loaded categories give 8 pages; before
            // navigation loads, only the default pages count.
            return defaultPages.length + navChannelCategories.size();
        }

        @Override
        public Fragment getItem(int position) {
            CommonFragment fragment = fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
            // A default page's fragment type is chosen by comparing its title with resource
            // strings, and any title matching none of them gets ChannelOverviewFragment. Positions
            // after the defaults map to categories by offset: with 3 defaults, position 5 uses
            // category 2.
            if (position < defaultPages.length) {
                String title = defaultPages[position];

                if (getString(R.string.tv_category_now_playing).equals(title)) {
                    final VideoScheduleFragment schedule = VideoScheduleFragment.newInstance();
                    // The schedule page is told at creation whether it is the selected page,
                    // because it may be built before any onPageSelected call reaches it.
                    schedule.setCurrent(current == position);
                    fragment = schedule;
                } else if (getString(R.string.tv_category_live_preview).equals(title)) {
                    fragment = new LiveScheduleFragment.ArgsBuilder().launchInternal().build();
                } else if (getString(R.string.tv_category_following).equals(title)) {
                    fragment = ChannelListFragment.newFollowingInstance(title);
                } else {
                    fragment = ChannelOverviewFragment.newInstance();
                }
                fragments.put(position, fragment);
            } else {
                ChannelCategory category =
                        navChannelCategories.get(position - defaultPages.length);
                fragment = ChannelListFragment.newInstance(category);
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // A cached page keeps its stored position, so the pager keeps it when the data set
            // changes; anything not in the cache is treated as gone and rebuilt.
            int index = fragments.indexOfValue((CommonFragment) object);
            if (index >= 0) {
                int position = fragments.keyAt(index);
                if (position >= 0) {
                    return position;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the page count get an empty title rather than an index error.
            if (position < defaultPages.length + navChannelCategories.size()) {
                if (position < defaultPages.length) {
                    return defaultPages[position];
                } else {
                    return navChannelCategories.get(position - defaultPages.length).getTitle();
                }
            }
            return "";
        }

        public String getScreenName(int position) {
            // Only cached pages can report a screen name; others yield "".
            CommonFragment fragment = fragments.get(position);
            if (fragment != null) {
                return fragment.getScreenName();
            }
            return "";
        }

        public void resetNavigation(List<ChannelCategory> categories) {
            navChannelCategories.clear();
            this.navChannelCategories.addAll(categories);
            // notifyDataSetChanged makes the pager read the count again and ask getItemPosition
            // about each existing page. The tab strip must be refreshed separately, as onCreate's
            // callback does.
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by pages that need to know whether they are the visible tab; onPageSelected
     * calls setCurrent on the pages involved in each selection change.
     */
    public interface IPageDelegator {
        void setCurrent(boolean isCurrent);
    }

    public interface IMuteDelegator {
        void notifyMute(boolean isMute);
    }
}
