/*
 * Shows a list of shopping products in a vertical RecyclerView, either fetched by a uuid or passed
 * in directly, with an optional title bar and background color. ArgsBuilder puts these choices
 * into the arguments. onCreate creates the adapter once, wires item clicks to open the product
 * link and log an event, and then either starts the fetch or fills the adapter from the given
 * list. onCreateView builds the views in code and shows a spinner while the adapter is empty, and
 * the fetch callback swaps the spinner for the list. The adapter and the fetch live from onCreate
 * to onDestroy, while the views are rebuilt on each onCreateView.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yahoo.mobile.client.android.livechat.core.model.ec.Product;
import com.yahoo.mobile.client.android.livechat.ui.EcProductFragment.ProductAdapter;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.tv24hours.Tv24HoursManager;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.EcProductFetchTask;
import com.yahoo.mobile.common.util.SpaceID;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.AbuNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class EcProductFragment extends CommonFragment {
    private static final String TAG = "EcProductFragment";

    private static final String KEY_UUID = "uuid";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_PRODUCTS = "products";
    private static final String KEY_SHOW_FEATURE = "showFeature";
    private static final String KEY_SHOW_TITLE = "showTitle";
    private static final String KEY_TITLE = "title";
    private static final String KEY_BACKGROUND_COLOR = "background_color";

    private ProductAdapter productAdapter;
    private Tv24HoursManager.Stub fetchStub;
    private ViewGroup parentView;

    private ProgressBar pbLoader;
    private RecyclerView rvLists;

    private Category category;
    /**
     * Space id sent with each product click event.
     */
    private long spaceId = SpaceID.getContentSpaceId();

    /**
     * Returns an empty string when no category was given, so the click event always carries a
     * news_cat value.
     */
    private String getCategoryDisplayName() {
        if (category != null) {
            return category.getDisplayName();
        }
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read without a null check, so the fragment has to be created with
        // arguments, as ArgsBuilder.build does.
        Bundle args = getArguments();
        String uuid = args.getString(KEY_UUID);
        category = args.getParcelable(KEY_CATEGORY);

        // The adapter is created here rather than in onCreateView, so its items survive a view
        // rebuild, and a fetch result that arrives while no view exists still lands in it.
        productAdapter = new ProductAdapter(getContext(), Glide.with(EcProductFragment.this));
        // Featured items are shown unless the arguments turn them off.
        productAdapter.showFeature(args.getBoolean(KEY_SHOW_FEATURE, true));
        productAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<Product> products) {
                // The browser is started with the fragment's context. The event records the
                // category name, the product link as pstaid, and the title, under the ecitem type.
                Product product = products.get(position);
                Context context = getContext();
                context.startActivity(MiniBrowserActivity.getIntent(context, product.getLink()));
                // add yi13n for ec product click
                Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();

                params.addToStore("news_cat", getCategoryDisplayName());
                params.addToStore("pstaid", product.getLink());
                params.addToStore("type", "ecitem");
                params.addToStore("title", product.getTitle());
                logEvent(spaceId, "article_related_ecitem_click", true, params);
            }
        });

        // A uuid takes precedence over a product list in the arguments, so a builder given both
        // uses the fetch.
        if (uuid != null) {
            fetchStub = Tv24HoursManager.getInstnace(getContext()).loadProduct(uuid, new Tv24HoursManager.IEcProductRequestCallback() {
                @Override
                public void onGet(EcProductFetchTask.Value value) {
                    // A non-null spinner means a view exists and is still waiting, so the spinner
                    // is replaced by the list stretched to fill the parent. If the spinner is
                    // already gone, for example after onDestroyView, only the adapter is updated,
                    // and the next onCreateView attaches the list because the adapter is no longer
                    // empty.
                    if (pbLoader != null) {
                        parentView.removeView(pbLoader);
                        parentView.addView(rvLists, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        pbLoader = null;
                    }
                    // Featured items are added before related ones, so they come first in the
                    // list.
                    productAdapter.addAll(value.getFeaturedList());
                    productAdapter.addAll(value.getRelatedList());
                }

                @Override
                public void getError() {
                    // On error the spinner is removed and the list is not attached, so the parent
                    // shows nothing except the optional title bar.
                    if (pbLoader != null) {
                        parentView.removeView(pbLoader);
                    }
                }
            });
        } else {
            // Without a uuid, the list comes from KEY_PRODUCTS, which is set by the list
            // constructor or by updateProducts.
            ArrayList<Product> products = args.getParcelableArrayList(KEY_PRODUCTS);
            productAdapter.addAll(products);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AbuNestedScrollView scrollView = new AbuNestedScrollView(getContext());

        Bundle args = getArguments();
        boolean showTitle = args.getBoolean(KEY_SHOW_TITLE, false);

        // With a title, the parent is a vertical LinearLayout holding the title bar, whose close
        // button pops the back stack; without a title, the scroll view is the parent.
        if (showTitle) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            View chatTitle = inflater.inflate(R.layout.view_chat_title, linearLayout, false);
            chatTitle.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
            linearLayout.addView(chatTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvTitle = chatTitle.findViewById(R.id.tvTitle);
            tvTitle.setText(args.getString(KEY_TITLE, ""));
            parentView = linearLayout;
        } else {
            parentView = scrollView;
        }

        // A new RecyclerView is built for each view, but it is always bound to the same adapter.
        rvLists = new RecyclerView(getContext());
        rvLists.setLayoutManager(new LinearLayoutManager(getContext()));
        rvLists.setAdapter(productAdapter);
        // Nested scrolling is off, so the list scrolls as part of its parent rather than on its
        // own.
        rvLists.setNestedScrollingEnabled(false);
        ViewGroup.LayoutParams layoutParams;

        // Items already present, from a passed list or a finished fetch, go straight into the
        // list; otherwise a spinner stands in until onGet runs.
        if (productAdapter.getItemCount() > 0) {
            parentView.addView(rvLists, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Under the title bar the spinner gets zero height with weight 1, so it fills the
            // space left below the title and sits centered. In the scroll view it is wrap-sized
            // and centered through FrameLayout gravity.
            if (showTitle) {
                layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        0);
                ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                ((LinearLayout.LayoutParams) layoutParams).weight = 1;
            } else {
                layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                );
            }

            pbLoader = new ProgressBar(getContext());
            parentView.addView(pbLoader, layoutParams);
        }

        // Transparent unless backgroundColor was set on the builder.
        int backgroundColor = args.getInt(KEY_BACKGROUND_COLOR, Color.TRANSPARENT);
        parentView.setBackgroundColor(backgroundColor);

        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fetch began in onCreate and runs until onDestroy. Dropping the spinner here keeps
        // callbacks from touching views that no longer exist.
        pbLoader = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here rather than in onDestroyView keeps the fetch running through a view
        // rebuild, so the adapter still receives the result.
        if (fetchStub != null) {
            fetchStub.cancel(false);
        }
    }

    /**
     * Stores a copy of the list in the arguments, so a recreated fragment without a uuid rebuilds
     * from it. The adapter's items are replaced only if onCreate has already created the adapter.
     */
    public void updateProducts(List<Product> products) {
        getArguments().putParcelableArrayList(KEY_PRODUCTS, new ArrayList<>(products));
        if (productAdapter != null) {
            productAdapter.clear();
            productAdapter.addAll(products);
        }
    }

    /**
     * Each constructor chooses the source: a uuid to fetch or a fixed product list. The other
     * setters are optional, and build hands this bundle to a new fragment.
     */
    public static class ArgsBuilder extends CommonFragment.ArgsBuilder<EcProductFragment> {

        private final Bundle args = new Bundle();

        public ArgsBuilder(@NonNull String uuid) {
            super();
            args.putString(KEY_UUID, uuid);
        }

        public ArgsBuilder(@NonNull List<Product> products) {
            super();
            args.putParcelableArrayList(KEY_PRODUCTS, new ArrayList<>(products));
        }

        public ArgsBuilder backgroundColor(@ColorInt int color) {
            args.putInt(KEY_BACKGROUND_COLOR, color);
            return this;
        }

        public ArgsBuilder category(@NonNull Category category) {
            args.putParcelable(KEY_CATEGORY, category);
            return this;
        }

        public ArgsBuilder showFeature(boolean showFeature) {
            args.putBoolean(KEY_SHOW_FEATURE, showFeature);
            return this;
        }

        public ArgsBuilder showTitle(boolean showTitle) {
            args.putBoolean(KEY_SHOW_TITLE, showTitle);
            return this;
        }

        public ArgsBuilder title(String title) {
            args.putString(KEY_TITLE, title);
            return this;
        }

        /**
         * Adding a uuid to a builder made from a product list switches the fragment to fetching,
         * since onCreate checks the uuid first.
         */
        public ArgsBuilder uuid(@NonNull String uuid) {
            args.putString(KEY_UUID, uuid);
            return this;
        }

        @Override
        public EcProductFragment build() {
            EcProductFragment fragment = new EcProductFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
