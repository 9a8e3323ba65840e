/*
 * Shows a swipeable tutorial of static pages in a ViewPager, over an opaque white layer with a
 * top-to-bottom gradient on top, and a tab strip under the pager as the page indicator.
 * TutorialAdapter builds each page from a Page entry of resource ids. Every page but the last
 * shows a skip button, and the last shows a finish button. Both buttons call back through the
 * fragment to whichever parent fragment or activity implements OnboardingTutorialListener. The
 * adapter holds a reference to the fragment that onDestroyView clears, and from then on button
 * clicks are ignored.
 */
package com.yahoo.mobile.client.android.newsabu.onboarding;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.common.views.PagerSlidingTabStrip;

public class OnboardingPagerFragment extends Fragment {
    private TutorialAdapter adapter;


    public static OnboardingPagerFragment getInstance() {
        return new OnboardingPagerFragment();
    }

    /**
     * Asks the parent fragment first and the activity second. If neither implements
     * OnboardingTutorialListener, the finish is dropped without any notice.
     */
    private void onUserFinishOnboardingTutorial() {
        if (getParentFragment() instanceof OnboardingTutorialListener) {
            ((OnboardingTutorialListener) getParentFragment()).onUserFinishOnboardingTutorial();
        } else if (getActivity() instanceof OnboardingTutorialListener) {
            ((OnboardingTutorialListener) getActivity()).onUserFinishOnboardingTutorial();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_slide_pager, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the adapter's back-reference to this fragment, so a click that arrives after the
        // view is gone makes onClick return early.
        adapter.clear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context ctx = getContext();
        // The layers are drawn in array order: the opaque white goes first and the gradient is
        // painted over it, so translucent gradient colors blend with white.
        Drawable[] layoutDrawables = new Drawable[2];
        layoutDrawables[0] = new ColorDrawable(0xFFFFFFFF);

        int bgStartColor = ContextCompat.getColor(ctx, R.color.onboarding_tutorial_bg_start);
        int bgEndColor = ContextCompat.getColor(ctx, R.color.onboarding_tutorial_bg_end);
        layoutDrawables[1] = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{bgStartColor, bgEndColor}
        );
        view.setBackground(new LayerDrawable(layoutDrawables));

        ViewPager pager = view.findViewById(R.id.pager);
        // onDestroyView calls adapter.clear(), so the adapter has to be assigned here, before the
        // view can be torn down.
        adapter = new TutorialAdapter(this);
        pager.setAdapter(adapter);

        PagerSlidingTabStrip indicator = view.findViewById(R.id.pager_tab_strip);
        indicator.setTabGravity(PagerSlidingTabStrip.TAB_GRAVITY_CENTER);
        indicator.setViewPager(pager);
        ((ViewGroup.MarginLayoutParams) indicator.getLayoutParams()).bottomMargin = ctx.getResources().getDimensionPixelSize(R.dimen.onboarding_indicator_margin_bottom);
        // With a single page the indicator is INVISIBLE rather than GONE, so it still takes up its
        // space in the layout.
        if (adapter.getCount() > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }
    }


    public static class TutorialAdapter extends PagerAdapter implements View.OnClickListener {
        public class ViewHolder {
            public View view;
        }

        private OnboardingPagerFragment host;

        /**
         * The list is fixed when the adapter is built. If HomerunApplication.isTW() returns true
         * there are three pages; otherwise there is only the first page.
         */
        private Page[] list = HomerunApplication.isTW()
            ? new Page[] {
                new Page(R.string.onboarding_page1_title, R.drawable.img_onboarding_01, R.string.onboarding_page1_desc),
                new Page(R.string.onboarding_page2_title, R.drawable.img_onboarding_02, R.string.onboarding_page2_desc),
                new Page(R.string.onboarding_page3_title, R.drawable.img_onboarding_03, R.string.onboarding_page3_desc),
            }
            : new Page[] {
                new Page(R.string.onboarding_page1_title, R.drawable.img_onboarding_01, R.string.onboarding_page1_desc),
            };


        private TutorialAdapter(OnboardingPagerFragment host) {
            this.host = host;
        }

        private void clear() {
            host = null;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ViewHolder returned by instantiateItem, and its view is the page
            // that was added to the container.
            container.removeView(((ViewHolder) object).view);
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Every tab gets the same bullet, so the tab strip reads as a row of page dots.
            return "\u2022";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent. Sizing comes from addView below: MATCH_PARENT in both
            // directions.
            View view = View.inflate(host.getContext(), R.layout.view_onboarding_tutorial_page_item, null);

            TextView title = view.findViewById(R.id.title);
            TextView desc = view.findViewById(R.id.desc);
            ImageView image = view.findViewById(R.id.image);
            View skip = view.findViewById(R.id.skip);
            View finish = view.findViewById(R.id.finish);

            title.setText(list[position].title);
            desc.setText(list[position].desc);
            image.setImageResource(list[position].image);
            // Example: with three pages, positions 0 and 1 show skip and position 2 shows finish.
            // With one page, position 0 is also the last one, so it shows only finish.
            boolean showFinish = position == list.length - 1;
            skip.setVisibility(showFinish ? View.GONE : View.VISIBLE);
            finish.setVisibility(showFinish ? View.VISIBLE : View.GONE);
            // The adapter handles both buttons itself and tells them apart by view id in onClick.
            skip.setOnClickListener(this);
            finish.setOnClickListener(this);

            // The holder serves both as the page key returned to the pager and as the view's tag,
            // which is how isViewFromObject pairs them.
            ViewHolder holder = new ViewHolder();
            holder.view = view;
            view.setTag(holder);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return holder;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This is reference equality against the tag set in instantiateItem.
            return view.getTag() == object;
        }

        @Override
        public void onClick(View v) {
            // host is null once the fragment's view has been destroyed, so late clicks do nothing.
            if (host == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.finish || id == R.id.skip) {
                if (host != null) {
                    host.onUserFinishOnboardingTutorial();
                }
            }
        }
    }


    /**
     * Holds the resource ids for one tutorial page: a title string, an image drawable and a
     * description string.
     */
    public static class Page {
        @StringRes
        public int title;
        @DrawableRes
        public int image;
        @StringRes
        public int desc;

        public Page(@StringRes int title, @DrawableRes int image, @StringRes int desc) {
            this.title = title;
            this.image = image;
            this.desc = desc;
        }
    }
}
