/*
 * Pages through the category list from the arguments, one fragment per category, with a TabLayout
 * titled by the adapter's getPageTitle. Pages register themselves by position through streamAttach
 * and streamDetach. The page-change listener uses that registry to tell the old page it left,
 * re-show the header, and tell the new page it arrived. Scroll events move the header through
 * setHeaderTranslation, clamped between fully hidden and fully shown. Header and pager references
 * live only between onCreateView and onDestroyView, so the header methods do nothing outside that
 * span.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.StreamFragmentController;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.newstab.category.CategoryTabFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pages of categories under a header of category tabs. The everyday category ("cardhome") shows
 * its cards, the others their category stream. Pages that are IStreamControl register here while
 * attached, hear when they are paged in and out, and slide the header away while they scroll down.
 */
public class StreamControlFragment extends Fragment implements StreamFragmentController {

    public static final String EVERYDAY_CATEGORY_ID = "cardhome";

    private static final String KEY_CATEGORIES = "key_categories";

    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Holds only pages that are attached now. The state adapter destroys far pages, so get returns
     * null for them.
     */
    private final SparseArray<IStreamControl> streams = new SparseArray<>();

    private View header;
    private ViewPager viewPager;
    /**
     * Starts at 0, matching the pager's first page before any onPageSelected.
     */
    private int currentPosition;
    private int scrollY;

    public static StreamControlFragment newInstance(ArrayList<Category> categories) {
        StreamControlFragment fragment = new StreamControlFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_CATEGORIES, categories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the argument list the empty default stays, giving a pager with no pages.
        if (getArguments() != null && getArguments().getParcelableArrayList(KEY_CATEGORIES) != null) {
            categories = getArguments().getParcelableArrayList(KEY_CATEGORIES);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stream_control, container, false);
        header = root.findViewById(R.id.streamControlHeader);
        viewPager = root.findViewById(R.id.streamControlPager);
        // The child fragment manager makes the pages child fragments of this one.
        viewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager()));
        ((TabLayout) root.findViewById(R.id.streamControlTabs)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The previous page is read before currentPosition changes; updating it first
                // would notify the new page twice and never tell the old one.
                IStreamControl previous = streams.get(currentPosition);
                if (previous != null) {
                    previous.onStreamScrolledOut();
                }
                currentPosition = position;
                showActionBar();
                IStreamControl current = streams.get(position);
                if (current != null) {
                    current.onStreamScrolledIn();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Scroll-state changes go only to the page at currentPosition.
                IStreamControl current = streams.get(currentPosition);
                if (current != null) {
                    current.onStreamScrollStateChanged(state);
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view; the header and pager methods check for null.
        header = null;
        viewPager = null;
    }

    /**
     * Page of a category: the everyday cards, or the category's stream.
     */
    private Fragment createPage(Category category, int position) {
        if (EVERYDAY_CATEGORY_ID.equals(category.getId())) {
            EverydayCardHomeFragment fragment = EverydayCardHomeFragment.newInstance(category);
            fragment.setCategory(category, position);
            return fragment;
        }
        // Every category other than the everyday one gets a CategoryTabFragment built from its id
        // and page position.
        return CategoryTabFragment.Companion.newInstance(category.getId(), position, Collections.emptyList(), 0L);
    }

    @Override
    public void streamAttach(IStreamControl stream, int position) {
        streams.put(position, stream);
        // onPageSelected does not fire for a page that attaches while already current, such as the
        // first page at start or a recreated current page. Such a page is told here that it is
        // scrolled in.
        if (position == currentPosition) {
            stream.onStreamScrolledIn();
        }
    }

    @Override
    public void streamDetach(int position) {
        streams.remove(position);
    }

    @Override
    public String getCurrentCategoryId() {
        // Returns null when the position has no category, for example when the list is empty.
        if (currentPosition < categories.size()) {
            return categories.get(currentPosition).getId();
        }
        return null;
    }

    @Nullable
    public Fragment getCurrentFragment() {
        IStreamControl stream = streams.get(currentPosition);
        // Null when the current page is not attached or is not a Fragment.
        return stream instanceof Fragment ? (Fragment) stream : null;
    }

    @Override
    public boolean isHeaderHiding() {
        // The header counts as hiding once any part has moved above its resting place, that is,
        // when its translation is below 0.
        return header != null && header.getTranslationY() < 0;
    }

    @Override
    public int getHeaderHeight() {
        return header != null ? header.getHeight() : 0;
    }

    @Override
    public void showActionBar() {
        if (header != null) {
            header.setTranslationY(0);
        }
    }

    @Override
    public void onPullToRefresh() {
        showActionBar();
    }

    @Override
    public void notifyStreamStyleChanged(int style) {
        // Only attached pages that are StreamFragment get the new style; other and detached pages
        // keep theirs.
        for (int i = 0; i < streams.size(); i++) {
            IStreamControl stream = streams.valueAt(i);
            if (stream instanceof StreamFragment) {
                ((StreamFragment) stream).updateLayout(style);
            }
        }
    }

    @Override
    public void onSubCategoryClicked(Category category) {
        if (getActivity() == null || category == null) {
            return;
        }
        // The parent is the current page's category, or null when the position is out of range.
        Category parent = currentPosition < categories.size() ? categories.get(currentPosition) : null;
        // The sub-category stream is added over the whole activity content and put on the back
        // stack, so back returns to these pages.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, StreamFragment.createForSubCategory(category, parent))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void goToEveryDayHome(String data) {
        // Goes to the first everyday category. If there is none, or the view is gone, nothing
        // changes.
        for (int i = 0; i < categories.size(); i++) {
            if (EVERYDAY_CATEGORY_ID.equals(categories.get(i).getId())) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
                return;
            }
        }
    }

    /**
     * The current page's scroll offset; at the top the header is shown in full.
     */
    public void notifyScroll(int scrollY) {
        this.scrollY = scrollY;
        // A scroll at or above the top re-shows the header, however far it had slid.
        if (scrollY <= 0) {
            showActionBar();
        }
    }

    /**
     * Moves the header up by deltaY (down for a negative delta), between hidden and shown.
     */
    public void setHeaderTranslation(int deltaY) {
        if (header == null) {
            return;
        }
        // deltaY is subtracted, so scrolling down (positive delta) slides the header up. Example
        // with height 120: translation -100 and delta 40 give -140, clamped to -120. Translation
        // -10 and delta -30 give 20, clamped to 0.
        float translation = header.getTranslationY() - deltaY;
        translation = Math.max(-header.getHeight(), Math.min(0, translation));
        header.setTranslationY(translation);
    }

    /**
     * Opens the category a link names (its last path segment, or its "category" parameter).
     * Returns false when no page has that category.
     */
    public boolean processCustomDeepLink(Uri uri) {
        // The query parameter wins over the path. A path ending in sports with category=tech opens
        // tech.
        String categoryId = uri.getQueryParameter("category");
        if (categoryId == null) {
            categoryId = uri.getLastPathSegment();
        }
        for (int i = 0; i < categories.size(); i++) {
            // A link with neither parameter nor path leaves categoryId null; it matches no id and
            // returns false.
            if (categories.get(i).getId().equals(categoryId)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
                return true;
            }
        }
        return false;
    }

    private class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        CategoryPagerAdapter(FragmentManager fm) {
            // With this behaviour only the shown page reaches resumed, and the other kept pages
            // stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Called only when the adapter has no kept or saved fragment for the position.
            return createPage(categories.get(position), position);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getDisplayName();
        }
    }
}
