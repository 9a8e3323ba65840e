/*
 * Provides a search screen as a fragment. A text field shows suggestions fetched over HTTP as the
 * user types, and a submitted keyword runs a background search whose results fill a vertical list,
 * with the next page fetched when the list is scrolled near its end. Typed text flows through
 * AssistFilter into AssistAdapter. A chosen keyword goes to searchItems, which starts a SearchTask
 * whose result comes back through searchTaskPostExecute into SearchResultAdapter. The fields
 * currentKey and searchTask hold the active query and task shared by the key handler, the scroll
 * listener and the result step. Launch arguments pick video or content search and the launching
 * screen, which select the hint, error text and analytics names.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.fragment.tv24hours.CommonFragment;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.SearchVideoTask;
import com.yahoo.mobile.client.android.newsabu.view.MediumRowView;
import com.yahoo.mobile.common.callbacktask.SearchContentTask;
import com.yahoo.mobile.common.callbacktask.SearchTask;
import com.yahoo.mobile.common.http.JsonHttpClient;
import com.yahoo.mobile.common.util.SpaceID;
import com.yahoo.mobile.common.util.Yi13nUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends CommonFragment {

    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Bundle keys written by launch and read back in onCreate, so both sides must use the same
     * constants.
     */
    private static final String KEY_LAUNCH_BY = "key_launch_by";
    private static final String KEY_SEARCH_TYPE = "key_search_type";

    private AutoCompleteTextView autoCompleteTextView;
    private ImageView ivClear;
    private RecyclerView rvResults;

    private View errorContainer;
    private View errorMessageContainer;

    private AssistAdapter assistAdapter;
    private SearchResultAdapter searchResultAdapter;

    /**
     * Keyword of the latest started search. The scroll listener reuses it to fetch further pages,
     * and searchItems compares against it to decide whether a running task is replaced.
     */
    private String currentKey;
    /**
     * Most recently started task, null until the first search. Its status gates both new searches
     * and paging.
     */
    private SearchTask searchTask;

    /**
     * Defaults only until onCreate overwrites them from the arguments.
     */
    @SearchType
    private int searchType = SEARCH_VIDEO;

    @LaunchBy
    private int launchBy = LAUNCH_BY_TV;

    public static final int SEARCH_VIDEO = 1;
    public static final int SEARCH_CONTENT = 2;

    /**
     * SOURCE retention means these IntDefs only let lint check callers; nothing enforces the
     * values at runtime.
     */
    @IntDef({SEARCH_VIDEO, SEARCH_CONTENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {
    }

    public static final int LAUNCH_BY_TV = 1;
    public static final int LAUNCH_BY_NEWS = 2;
    public static final int LAUNCH_BY_HOME = 3;

    @IntDef({LAUNCH_BY_TV, LAUNCH_BY_NEWS, LAUNCH_BY_HOME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LaunchBy {
    }

    /**
     * Holds suggestion strings for the dropdown and renders the part beyond the typed prefix in
     * bold. Each row's copy icon reports its position so the suggestion can be put into the field
     * without searching.
     */
    public static class AssistAdapter extends ArrayAdapter<String> {

        /**
         * Text the current suggestions were fetched for, never null; its length is where the bold
         * run starts.
         */
        private String constraint;
        private LayoutInflater layoutInflater;
        private AddCopySelectionListener addCopySelectionListener;

        public AssistAdapter(@NonNull Context context) {
            // Resource ids are 0 because getView inflates its own layout; the list starts empty
            // and is filled by AssistFilter.publishResults.
            super(context, 0, 0, new ArrayList<String>());
            this.layoutInflater = LayoutInflater.from(context);
            constraint = "";
        }

        /**
         * Null becomes the empty string so getView can always take the length.
         */
        public void resetConstraint(@Nullable final String newConstraint) {
            if (newConstraint != null) {
                constraint = newConstraint;
            } else {
                constraint = "";
            }
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // Each call builds a new AssistFilter, and with it a new HTTP client from that
            // constructor.
            return new AssistFilter(this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is passed in, inflating only otherwise.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.view_assist_result_item, parent,
                        false);
            }
            TextView tvAssist = (TextView) convertView.findViewById(R.id.tvAssist);
            final ImageView ivAddCopy = (ImageView) convertView.findViewById(R.id.ivAddCopy);

            final SpannableString spannableString = new SpannableString(getItem(position));
            // Bold covers characters from the constraint's length to the end, marking what the
            // suggestion adds beyond a prefix of that length; e.g. constraint "new" and item "news
            // today" bolds indexes 3 to 10. An item no longer than the constraint gets no bold.
            if (constraint.length() < spannableString.length()) {
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(styleSpan, constraint.length(),
                        spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tvAssist.setText(spannableString);

            // One listener serves every row, so the position is stored as a tag and rewritten on
            // every bind because recycled views change position.
            ivAddCopy.setOnClickListener(onCopyClickListener);
            ivAddCopy.setTag(R.id.position, position);

            return convertView;
        }

        public void setAddCopySelectionListener(
                final AddCopySelectionListener addCopySelectionListener) {
            this.addCopySelectionListener = addCopySelectionListener;
        }

        /**
         * Reads the position tag set in getView and forwards it only when a listener has been
         * registered.
         */
        public View.OnClickListener onCopyClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (addCopySelectionListener != null) {
                    addCopySelectionListener.onSelected((Integer) v.getTag(R.id.position));
                }
            }
        };

        public interface AddCopySelectionListener {
            void onSelected(int position);
        }
    }

    /**
     * Android's Filter runs performFiltering on a worker thread, so the blocking HTTP call there
     * is off the main thread, and publishResults then runs on the main thread to update the
     * adapter.
     */
    public static class AssistFilter extends Filter {

        private final AssistAdapter assistAdapter;
        private JsonHttpClient jsonHttpClient;

        public AssistFilter(final AssistAdapter assistAdapter) {
            this.assistAdapter = assistAdapter;

            // The client is built once per filter and reused for every query this filter runs.
            jsonHttpClient = new JsonHttpClient("hk.search.yahoo.com", -1, true);
            jsonHttpClient.init(HomerunApplication.getUserAgent(), 5000L);
        }

        @Override
        public FilterResults performFiltering(final CharSequence constraint) {
            Uri.Builder uriBuilder = new Uri.Builder();
            // The request path is the fixed prefix followed by the search_api_path string
            // resource.
            uriBuilder.path(new StringBuilder("/sugg/gossip/").append(
                    HomerunApplication.getAppContext().getString(R.string.search_api_path))
                    .toString());
            uriBuilder.appendQueryParameter("output", "sd1");
            uriBuilder.appendQueryParameter("appid", "YOUR_APP_ID");
            // The typed text goes into the command parameter; Uri.Builder encodes it.
            uriBuilder.appendQueryParameter("command", new StringBuilder(constraint).toString());

            try {
                JSONObject jsonObject = jsonHttpClient.get(uriBuilder.build().toString());
                // The response must carry an array named "r"; if it is missing, getJSONArray
                // throws and the catch below turns that into no results.
                JSONArray jsonArray = jsonObject.getJSONArray("r");

                ArrayList<String> results = new ArrayList<>();
                // Entries that are not objects or lack a "k" string are skipped; the rest keep the
                // server's order.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject result = jsonArray.optJSONObject(i);
                    if (result != null) {
                        String assistText = result.optString("k", null);
                        if (assistText != null) {
                            results.add(assistText);
                        }
                    }
                }
                // An empty list, like any exception, ends in a null return, which publishResults
                // treats as no suggestions.
                if (results.size() > 0) {
                    FilterResults filterResults = new FilterResults();
                    filterResults.count = results.size();
                    filterResults.values = results;
                    return filterResults;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void publishResults(final CharSequence constraint, final FilterResults results) {
            // Clearing first makes stale suggestions disappear even when this query returned
            // nothing.
            assistAdapter.clear();

            if (results != null && results.values != null) {
                // The constraint changes only together with the new items, so the bold offset
                // always matches the list shown.
                assistAdapter.resetConstraint(new StringBuilder(constraint).toString());
                assistAdapter.addAll((Collection<? extends String>) results.values);
            }
        }
    }

    /**
     * Accumulates Content across result pages, shows each as a MediumRowView and reports clicks by
     * adapter position.
     */
    public static class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Content> contents;
        private OnItemClickListener onItemClickListener;

        public SearchResultAdapter() {
            contents = new ArrayList<>();
        }

        public void add(@NonNull final Content content) {
            contents.add(content);
            // Every mutation calls notifyDataSetChanged, so the whole list is rebound after each
            // page.
            notifyDataSetChanged();
        }

        public void addAll(@NonNull final Collection<Content> contents) {
            this.contents.addAll(contents);
            notifyDataSetChanged();
        }

        public void clear() {
            contents.clear();
            notifyDataSetChanged();
        }

        public Content getItem(int position) {
            // List.get throws for an index outside 0 to size-1.
            return contents.get(position);
        }

        @Override
        public int getItemCount() {
            return contents.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            Content content = contents.get(position);
            ((MediumRowView) holder.itemView).bind(content, 33);
            // The click handler reads this tag; it is reset on each bind because holders are
            // reused at new positions.
            holder.itemView.setTag(R.id.position, position);
            holder.itemView.setOnClickListener(onClickListener);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                final int viewType) {

            final Context context = parent.getContext();
            final Resources resources = context.getResources();
            final int horizontalPadding =
                    resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
            final int verticalPadding =
                    resources.getDimensionPixelSize(R.dimen.medium_row_view_inner_padding);

            // Rows are built in code: time shown, thumbnail aspect 1, vertical padding inside the
            // content and the activity horizontal margin on the outer view.
            MediumRowView mediumRowView = new MediumRowView(context);
            mediumRowView.setIsDisplayTime(true);
            mediumRowView.setThumbAspect(1);
            mediumRowView.setContentPadding(0, verticalPadding, 0, verticalPadding);
            mediumRowView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(mediumRowView) {
            };
        }

        public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Shared by all rows; taps are ignored until setOnItemClickListener has been called.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (onItemClickListener != null) {
                    int position = (Integer) v.getTag(R.id.position);
                    onItemClickListener.onItemClick(position);
                }
            }
        };

        public interface OnItemClickListener {
            void onItemClick(int position);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set, as launch does, or this call chain fails; getInt falls
        // back to video search opened from TV when a key is absent.
        final Bundle arguments = getArguments();
        searchType = arguments.getInt(KEY_SEARCH_TYPE, SEARCH_VIDEO);
        launchBy = arguments.getInt(KEY_LAUNCH_BY, LAUNCH_BY_TV);

        assistAdapter = new AssistAdapter(getContext());
        // The copy icon puts a suggestion into the field without searching.
        // AutoCompleteTextView.setText re-runs filtering, so suggestions refresh for the new text.
        // The null check covers taps before onCreateView has assigned the field.
        assistAdapter.setAddCopySelectionListener(
                new AssistAdapter.AddCopySelectionListener() {
                    @Override
                    public void onSelected(final int position) {
                        if (autoCompleteTextView != null) {
                            final String text = assistAdapter.getItem(position);
                            autoCompleteTextView.setText(text);
                            logQueryAppend(position, text);
                        }
                    }
                });

        searchResultAdapter = new SearchResultAdapter();
        // A tapped result is opened through ContentControlFragment as a one-item list at index 0;
        // the cast requires the host activity to be a MainActivityController.
        searchResultAdapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                final Content content = searchResultAdapter.getItem(position);
                final ArrayList<Content> contents = new ArrayList<>();
                contents.add(content);
                ContentControlFragment.launchForSearch(0,
                        contents, getFragmentManager(), (MainActivityController) getActivity());
                logClickListing(position, content);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_search, container, false);
        view.findViewById(R.id.menu_item_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Popping the back stack undoes the transaction that launch added, removing this
                // fragment.
                getFragmentManager().popBackStack();
            }
        });

        // Asks the host to hide its navigation, keyed by this fragment; onDestroy withdraws the
        // same request.
        if (getActivity() instanceof MainActivityController) {
            ((MainActivityController) getActivity()).sendNavigationHideRequest(this);
        }

        autoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.et_input);
        autoCompleteTextView.setHint(getString(searchType == SEARCH_VIDEO ? R.string.search_video
                : R.string.search_content));
        // Threshold 1 requests suggestions from the first typed character.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setAdapter(assistAdapter);
        // Picking a suggestion searches it from offset 0 and logs its dropdown position.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                autoCompleteTextView.dismissDropDown();
                closeSoftInput();
                String keyword = assistAdapter.getItem(position);
                searchItems(keyword, 0);
                logAutoComplete(position, keyword);
            }
        });
        autoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, int keyCode, final KeyEvent event) {
                // Reacting only on ACTION_UP makes one key press start one search, since both down
                // and up events arrive here. Position -1 in the log marks a typed query rather
                // than a picked one, and returning true consumes the key.
                if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    autoCompleteTextView.dismissDropDown();
                    closeSoftInput();
                    String keyword = autoCompleteTextView.getText().toString();
                    searchItems(keyword, 0);
                    logAutoComplete(-1, keyword);
                    return true;
                }
                return false;
            }
        });
        // The keyboard is requested only after the field has a non-zero width. The call is posted
        // to run after this layout pass, and the listener removes itself so it fires once.
        autoCompleteTextView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                if (width > 0) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            showSoftInput();
                        }
                    });
                    v.removeOnLayoutChangeListener(this);
                }
            }
        });
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
                // The clear icon stays visible while there is any text; INVISIBLE keeps its space
                // in the layout.
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        ivClear = (ImageView) view.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clearing the text hides the clear icon through the watcher above and brings the
                // keyboard back.
                autoCompleteTextView.setText(null);
                showSoftInput();
            }
        });

        rvResults = (RecyclerView) view.findViewById(R.id.rvResults);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        rvResults.setLayoutManager(layoutManager);
        rvResults.setAdapter(searchResultAdapter);
        // Paging runs when scrolling stops, a search has run and none is running. If the last
        // attached child is within the final two items, it fetches from the current item count;
        // e.g. with 10 items and last position 8, 8 >= 8, so a search for currentKey starts at 10.
        rvResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (searchTask != null &&
                            searchTask.getStatus() != AsyncTask.Status.RUNNING) {
                        int childCount = recyclerView.getChildCount();
                        View childAt = recyclerView.getChildAt(childCount - 1);
                        if (childAt != null) {
                            int position = recyclerView.getLayoutManager().getPosition(childAt);
                            int adapterItemCount = recyclerView.getAdapter().getItemCount();
                            if (position >= adapterItemCount - 2) {
                                searchItems(currentKey, adapterItemCount);
                            }
                        }
                    }
                }
            }
        });

        // Must run before any search can finish, because searchItems and searchTaskPostExecute use
        // errorContainer.
        initErrorView(view);

        logLandingScreenView();

        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // action bar area are consumed instead of reaching views behind it.
        view.findViewById(R.id.frActionBarWrapper).setOnClickListener(null);

        return view;
    }

    @Override
    public void onDestroy() {
        // Withdraws the navigation hide request made in onCreateView, using the same fragment key.
        super.onDestroy();
        if (getActivity() instanceof MainActivityController) {
            ((MainActivityController) getActivity()).removeNavigationHideRequest(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard when the view is torn down so it does not stay over the screen
        // underneath.
        closeSoftInput();
    }

    @NonNull
    private SearchTask getSearchTask() {
        SearchTask task;
        if (searchType != SEARCH_CONTENT) {
            task = new SearchVideoTask() {
                @Override
                public void onPostExecute(SearchTask.Value result) {
                    searchTaskPostExecute(result);
                }
            };
        } else {
            task = new SearchContentTask() {
                @Override
                public void onPostExecute(SearchTask.Value result) {
                    searchTaskPostExecute(result);
                }
            };
        }
        return task;
    }

    public void showSoftInput() {
        // Focus comes first because the input method shows only for the focused view;
        // SHOW_IMPLICIT marks the request as not explicitly made by the user.
        autoCompleteTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(autoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard from the focused view's window, or from the decor view after focusing it
     * when nothing has focus. It needs an attached activity.
     */
    private void closeSoftInput() {
        Activity activity = getActivity();
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        } else {
            View decorView = activity.getWindow().getDecorView();
            decorView.requestFocus();
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    /**
     * Sets up the no-results panel: hidden at start, progress image always hidden and message area
     * visible, so when shown it displays only the message and the retry link.
     */
    private void initErrorView(@NonNull final View view) {
        errorContainer = view.findViewById(R.id.error_container);

        errorContainer.setVisibility(View.GONE);

        final ImageView progressBar =
                (ImageView) errorContainer.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        errorMessageContainer = errorContainer.findViewById(R.id.message_container);
        errorMessageContainer.setVisibility(View.VISIBLE);

        Resources resources = getResources();

        // set the error message text
        final TextView tvErrorMessage =
                (TextView) errorMessageContainer.findViewById(R.id.tvMessage);
        tvErrorMessage.setTextColor(Color.BLACK);
        tvErrorMessage.setText(resources.getString(searchType == SEARCH_VIDEO
                ? R.string.error_search_no_video : R.string.error_search_no_content));

        // set the 'refresh' link
        final TextView tvRefresh = (TextView) errorMessageContainer.findViewById(R.id.tvRefresh);
        tvRefresh.setText(resources.getString(R.string.research));
        tvRefresh.setTextColor(resources.getColor(R.color.content_to_comments));
        tvRefresh.setBackground(resources.getDrawable(R.drawable.bg_content_comments));
        // Retry clears the field, reopens the keyboard and hides the panel so the user can type a
        // new query.
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                autoCompleteTextView.setText(null);
                showSoftInput();
                errorContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds rather than replaces, so the previous fragment stays underneath. The back-stack entry
     * lets back or popBackStack remove it, and the same animations are used for entering and for
     * popping.
     */
    public static void launch(final FragmentManager fragmentManager, int containerResId,
            @SearchType int searchType, @LaunchBy int from) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_SEARCH_TYPE, searchType);
        arguments.putInt(KEY_LAUNCH_BY, from);
        searchFragment.setArguments(arguments);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setCustomAnimations(
                R.anim.fade_in_scale_small_to_full,
                R.anim.fade_out_scale_full_to_small,
                R.anim.fade_in_scale_small_to_full,
                R.anim.fade_out_scale_full_to_small);
        fragmentTransaction.add(containerResId, searchFragment);
        fragmentTransaction.commit();
    }

    /**
     * Starts a task when none exists or the last is not running. A running task is cancelled and
     * replaced only for a different non-null keyword; a request for the same keyword while it
     * runs, such as a page request, is dropped. E.g. entering "cat" while "dog" runs cancels "dog"
     * and searches "cat".
     */
    private void searchItems(String keyword, int position) {
        boolean isStartNewSearch = false;

        if (searchTask == null
                || searchTask.getStatus() != AsyncTask.Status.RUNNING) {

            isStartNewSearch = true;

            currentKey = keyword;
        } else if (searchTask != null && keyword != null && !currentKey.equals(keyword)) {
            searchTask.cancel(true);

            isStartNewSearch = true;

            currentKey = keyword;
        }

        if (isStartNewSearch) {
            // Each new search hides the no-results panel from an earlier query.
            errorContainer.setVisibility(View.GONE);
            searchTask = getSearchTask();
            // The position passed here is the start offset that searchTaskPostExecute reads back
            // with getStart.
            searchTask.execute(new SearchTask.Param(keyword, position, 10));
        }
    }

    private void searchTaskPostExecute(final SearchTask.Value result) {
        // Skips results arriving after the fragment has been detached, when its views and adapter
        // are no longer shown.
        if (isAdded()) {
            final SearchTask.Param param = result.getParam();
            // Offset 0 means a new query, so old results are cleared; later pages append.
            if (param.getStart() == 0) {
                searchResultAdapter.clear();
            }

            final List<Content> values = result.getValues();
            // The listing screen view is logged for each non-empty page, including appended ones.
            if (values != null && values.size() > 0) {
                searchResultAdapter.addAll(values);
                logListingScreenView();
            } else if (param.getStart() == 0) {
                errorContainer.setVisibility(View.VISIBLE);
                logNoneScreenView();
            }
        }
    }

    // Analytics section

    private void logLandingScreenView() {
        // Each launch source maps to its own space id and screen name; any other launchBy value
        // logs nothing.
        final long spaceId;
        final String screenName;
        switch (launchBy) {
            case SearchFragment.LAUNCH_BY_TV:
                spaceId = 964319671L;
                screenName = "tv_srch_landing";
                break;
            case SearchFragment.LAUNCH_BY_NEWS:
                spaceId = SpaceID.getNewsSearchSpaceId();
                screenName = "news_srch_landing";
                break;
            case SearchFragment.LAUNCH_BY_HOME:
                spaceId = SpaceID.getHomeSearchSpaceId();
                screenName = "home_srch_landing";
                break;
            default:
                return;
        }
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("screen_name", screenName);
        logEvent(spaceId, "ScreenView", true, params);
    }

    /**
     * Same source mapping as the landing view, logged when a new query's first page is empty.
     */
    private void logNoneScreenView() {
        final long spaceId;
        final String screenName;
        switch (launchBy) {
            case SearchFragment.LAUNCH_BY_TV:
                spaceId = 964319671L;
                screenName = "tv_srch_noresult";
                break;
            case SearchFragment.LAUNCH_BY_NEWS:
                spaceId = SpaceID.getNewsSearchSpaceId();
                screenName = "news_srch_noresult";
                break;
            case SearchFragment.LAUNCH_BY_HOME:
                spaceId = SpaceID.getHomeSearchSpaceId();
                screenName = "home_srch_noresult";
                break;
            default:
                return;
        }
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("screen_name", screenName);
        logEvent(spaceId, "ScreenView", true, params);
    }

    /**
     * Same source mapping, logged from searchTaskPostExecute whenever a page adds results.
     */
    private void logListingScreenView() {
        final long spaceId;
        final String screenName;
        switch (launchBy) {
            case SearchFragment.LAUNCH_BY_TV:
                spaceId = 964319671L;
                screenName = "tv_srch_listing";
                break;
            case SearchFragment.LAUNCH_BY_NEWS:
                spaceId = SpaceID.getNewsSearchSpaceId();
                screenName = "news_srch_listing";
                break;
            case SearchFragment.LAUNCH_BY_HOME:
                spaceId = SpaceID.getHomeSearchSpaceId();
                screenName = "home_srch_listing";
                break;
            default:
                return;
        }
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("screen_name", screenName);
        logEvent(spaceId, "ScreenView", true, params);
    }

    /**
     * Logs a search started from the dropdown or the keyboard, with pos -1 for typed queries.
     */
    private void logAutoComplete(final int pos, final String query) {
        final String cat;
        final long spaceId;
        final String action;
        switch (launchBy) {
            case SearchFragment.LAUNCH_BY_TV:
                cat = "tv_srch";
                spaceId = 964319671L;
                action = "tv_srch_autocomplete_click";
                break;
            case SearchFragment.LAUNCH_BY_NEWS:
                cat = "news_srch";
                spaceId = SpaceID.getNewsSearchSpaceId();
                action = "news_srch_autocomplete_click";
                break;
            case SearchFragment.LAUNCH_BY_HOME:
                cat = "home_srch";
                spaceId = SpaceID.getHomeSearchSpaceId();
                action = "news_srch_autocomplete_click";
                break;
            default:
                return;
        }
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("cat", cat);
        params.addToStore("cpos", pos);
        // A null query is sent as the empty string so the keyword parameter is always present.
        params.addToStore("keyword", query == null ? "" : query);
        logEvent(spaceId, action, true, params);

    }

    /**
     * Logs use of a suggestion's copy icon with that suggestion's position and text.
     */
    private void logQueryAppend(final int pos, final String query) {
        final String cat;
        final long spaceId;
        final String action;
        switch (launchBy) {
            case SearchFragment.LAUNCH_BY_TV:
                cat = "tv_srch";
                spaceId = 964319671L;
                action = "tv_srch_queryappend_click";
                break;
            case SearchFragment.LAUNCH_BY_NEWS:
                cat = "news_srch";
                spaceId = SpaceID.getNewsSearchSpaceId();
                action = "news_srch_queryappend_click";
                break;
            case SearchFragment.LAUNCH_BY_HOME:
                cat = "home_srch";
                spaceId = SpaceID.getHomeSearchSpaceId();
                action = "news_srch_queryappend_click";
                break;
            default:
                return;
        }
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("cat", cat);
        params.addToStore("cpos", pos);
        params.addToStore("keyword", query == null ? "" : query);
        logEvent(spaceId, action, true, params);

    }

    /**
     * Logs a result tap; uuid and title are sent as empty strings when the content is null.
     */
    private void logClickListing(final int pos, final Content c) {
        final String cat;
        final long spaceId;
        final String action;
        String pStaId = "";
        String title = "";
        if (c != null) {
            pStaId = c.getUuid();
            title = c.getTitle();
        }
        switch (launchBy) {
            case SearchFragment.LAUNCH_BY_TV:
                cat = "tv_srch";
                spaceId = 964319671L;
                action = "tv_srch_listing_click";
                break;
            case SearchFragment.LAUNCH_BY_NEWS:
                cat = "news_srch";
                spaceId = SpaceID.getNewsSearchSpaceId();
                action = "news_srch_listing_click";
                break;
            case SearchFragment.LAUNCH_BY_HOME:
                cat = "home_srch";
                spaceId = SpaceID.getHomeSearchSpaceId();
                action = "news_srch_listing_click";
                break;
            default:
                return;
        }
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("cat", cat);
        params.addToStore("cpos", pos);
        params.addToStore("pstaid", pStaId);
        params.addToStore("title", title);
        logEvent(spaceId, action, true, params);
    }
}
