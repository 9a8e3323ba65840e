/*
 * A notification-settings dialog: it shows a title, a row of option buttons, and a RecyclerView of
 * checkbox rows (a headline row first, then one row per topic fetched from
 * MessageSubscribeManager). Ticking or clearing a box only records a pending change in the
 * headline flag or in the subscribe and unsubscribe lists. The option at index 1 sends those lists
 * and flags to the manager and logs them. Every option click then goes to the parent's onClick,
 * which reports it to the listener and dismisses the dialog. The list's height is set once, when
 * the first row is created.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager;
import com.yahoo.mobile.client.android.newsabu.notification.Topic;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class YahooNotificationDialogFragment extends YahooDialogFragment implements View.OnClickListener {
    private static final String TAG = YahooNotificationDialogFragment.class.getSimpleName();

    /**
     * These strings equal the parent's private keys, so the Bundle has the same shape for id,
     * title and options; no image, message or cover present is stored.
     */
    private static final String KEY_DIALOG_ID   = "req_id";
    private static final String KEY_TITLE       = "title";
    private static final String KEY_OPTIONS     = "options";
    private static final float TITLE_LINE_SPACING_MUL   = 1.5f;
    private static final float TITLE_LINE_SPACING_ADD   = 0f;

    /**
     * Count of fixed rows before the topics: row 0 is the headline toggle, so the topic at list
     * index i shows at row i + 1, and row p maps back to index p - 1.
     */
    private static final int TOPIC_OFFSET  = 1;

    /**
     * Kept as fields because setRecycleViewHeight measures them after onCreateView returns, when
     * the first row is created.
     */
    private TextView title;
    private ViewGroup optionContainer;
    private RecyclerView recyclerView;

    /**
     * Pending checkbox states, loaded from the manager in onCreateView and written back only when
     * option 1 is clicked.
     */
    private boolean isHeadlineSubscribe;
    private boolean isDigestTopicSubscribed;

    private List<Topic> topicList;
    /**
     * Pending changes: handleSubscription removes a topic from one list before adding it to the
     * other, so after any toggle a topic is in at most one of them.
     */
    private List<Topic> subscribeList   = new ArrayList<>();
    private List<Topic> unSubscribeList = new ArrayList<>();

    /**
     * Get new instance of {@code YahooNotificationDialogFragment} without upper image and cover present.
     * @param dialogId  {@code int } dialog id. If the dialog id can be used for a flag to check who sets this
     * dialog. The returned value will be posted to the listener of this dialog.
     * @param title     {@code String} dialog title
     * @param options   {@code List<String>} options of the dialog
     * @return new instance
     */
    public static YahooNotificationDialogFragment getInstance(int dialogId,
                                                  @Nullable String title,
                                                  @Nullable List<String> options) {
        Bundle args = new Bundle();

        args.putInt(KEY_DIALOG_ID, dialogId);
        args.putString(KEY_TITLE, title);

        if (options instanceof ArrayList<?>) {
            // Be careful! There should only be one reference to a
            // ArrayList in execution before onSaveInstanceState!
            args.putStringArrayList(KEY_OPTIONS, (ArrayList<String>) options);

        } else if (options != null) {
            // We copy the list to an ArrayList if it is not
            args.putStringArrayList(KEY_OPTIONS, new ArrayList<String>(options));
        }

        YahooNotificationDialogFragment dialog = new YahooNotificationDialogFragment();
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Same as the parent's option view except for the horizontal padding dimension; the click
     * listener is this subclass, so its onClick runs first.
     */
    @Override
    public TextView createOptionView(int optionIndex, String text) {
        Context context = getContext();
        Resources res = context.getResources();

        final int horizontalPadding = res.getDimensionPixelSize(
                R.dimen.yahoo_checkbox_dialog_option_padding_horizontal);
        final int verticalPadding = res.getDimensionPixelSize(
                R.dimen.yahoo_dialog_option_padding_vertical);
        final int textSize = res.getDimensionPixelSize(R.dimen.yahoo_dialog_option);
        final int textColor = ContextCompat.getColor(context, R.color.yahoo_dialog_option);

        TextView option = new TextView(context);
        option.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        option.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        option.setText(text);
        option.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        option.setTextColor(textColor);
        option.setBackgroundResource(R.drawable.bg_yahoo_dialog_option);
        option.setTag(R.id.position, optionIndex);
        option.setOnClickListener(this);

        return option;
    }

    /**
     * Returns a new list; when the manager returns null it is empty and the dialog shows only the
     * headline row.
     */
    public ArrayList<Topic> getTopicList() {
        ArrayList<Topic> topicList = new ArrayList<>();
        List<Topic> subscription = MessageSubscribeManager.getInstance().getTopicList(1);
        if (subscription != null) {
            topicList.addAll(subscription);

        }
        return topicList;
    }

    @Override
    public void onClick(View v) {
        // The tag is the option's index in the arguments list from createOptionView; only index 1
        // applies the pending changes, and any other index skips straight to the parent, leaving
        // the changes unsent.
        int position = (int) v.getTag(R.id.position);
        if (position == 1) {
            // Each list is sent only when it has entries, so an unchanged dialog makes no
            // subscribe or unsubscribe call.
            if (subscribeList.size() > 0) {
                MessageSubscribeManager.getInstance().subscribeTopic(subscribeList, true, null);
            }
            if (unSubscribeList.size() > 0) {
                MessageSubscribeManager.getInstance().unSubscribeTopic(unSubscribeList, true, null);
            }

            // Both flags are written even when unchanged; nothing in this class changes the digest
            // flag, so it is written back as read in onCreateView.
            MessageSubscribeManager.getInstance().setHeadlineTopicSubscription(isHeadlineSubscribe);
            MessageSubscribeManager.getInstance().setDigestTopicSubscription(isDigestTopicSubscribed);

            dumpSubscribeInfo();
        }
        // The parent reports dialogId, index and text to the listener and dismisses, but only when
        // a listener is attached.
        super.onClick(v);
    }

    private void dumpSubscribeInfo() {
        Context context = getContext();
        NewsLog.i(TAG, "isHeadlineSubscribe: " + isHeadlineSubscribe + "isDigestTopicSubscribed: " + isDigestTopicSubscribed);
        NewsLog.i(TAG, "subscribeList size: " + subscribeList.size());
        for (Topic subscribeTopic : subscribeList) {
            // Topic names need a Context, so when the fragment is detached only the sizes are
            // logged.
            if (context != null) {
                NewsLog.i(TAG, "subscribe: " + subscribeTopic.getName(context));
            }
        }

        NewsLog.i(TAG, "==================== ");

        NewsLog.i(TAG, "unSubscribeList size: " + unSubscribeList.size());
        for (Topic subscribeTopic : unSubscribeList) {
            if (context != null) {
                NewsLog.i(TAG, "unSubscribe: " +subscribeTopic.getName(context));
            }
        }
        NewsLog.i(TAG, "==================== ");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Replaces the parent's view building: its own layout, with only the title and option
        // steps and no image, cover present or message.
        View view = inflater.inflate(R.layout.fragment_yahoo_checkbox_dialog, container, false);

        title = view.findViewById(R.id.title);
        optionContainer = view.findViewById(R.id.optionContainer);

        String titleText;
        List<String> optionList;

        Bundle args = getArguments();
        // We will always use the arguments to get information first.
        // So that if we want to dismiss and show the same dialog,
        // onCancel can still posts its request Id to the listener.
        if (args != null) {
            // Stored in the inherited field so the parent's onClick and onCancel report this
            // dialog's id.
            dialogId = args.getInt(KEY_DIALOG_ID);
            titleText = args.getString(KEY_TITLE);
            optionList = args.getStringArrayList(KEY_OPTIONS);

        } else {
            titleText      = null;
            optionList     = null;
        }

        // Show the title
        if (StringUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);

        } else {
            title.setText(titleText);
            title.setLineSpacing(TITLE_LINE_SPACING_ADD, TITLE_LINE_SPACING_MUL);
        }

        // Create option array
        if (optionList == null || optionList.isEmpty()) {
            optionContainer.setVisibility(View.GONE);

        } else {
            View optionView;
            int numOptions = optionList.size();
            for (int i = 0; i < numOptions; i++) {
                optionView = createOptionView(i, optionList.get(i));
                optionContainer.addView(optionView);
            }
        }
        // The adapter copies this list, but handleClickEvent indexes the field itself, so both
        // must keep the same topics in the same order.
        topicList = getTopicList();

        CheckboxAdapter adapter = new CheckboxAdapter(topicList);
        recyclerView =  view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Read after setAdapter, but rows bind during a later layout pass, so row 0 shows this
        // value.
        isHeadlineSubscribe = MessageSubscribeManager.getInstance().isHeadlineTopicSubscribed();
        isDigestTopicSubscribed = MessageSubscribeManager.getInstance().isDigestTopicSubscribed();

        return view;
    }

    public class CheckboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<Topic> list;

        private boolean needSetHeight = true;

        public CheckboxAdapter(List<Topic> dataSet) {
            list = new ArrayList<>(dataSet);
        }

        @Override
        public int getItemCount() {
            // One headline row plus the topics; for example 4 topics give 5 rows.
            return TOPIC_OFFSET + list.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof CheckboxViewHolder) {
                CheckboxViewHolder holder = (CheckboxViewHolder) viewHolder;

                // Row 0 binds the headline flag; every other row binds the topic at position -
                // TOPIC_OFFSET, for example row 3 shows list.get(2).
                if (position == 0) {
                    // show the headline notification
                    holder.setIndex(0);
                    holder.setTitle(getString(R.string.settings_push_notification_headline));
                    holder.setCheckBox(isHeadlineSubscribe);
                } else if (position == 1) {
                    holder.setIndex(1);
                    holder.setTitle(list.get(position - TOPIC_OFFSET).getName(getContext()));
                    holder.setCheckBox(isTopicChecked(list.get(position - TOPIC_OFFSET)));
                } else {
                    holder.setIndex(position);
                    holder.setTitle(list.get(position - TOPIC_OFFSET).getName(getContext()));
                    holder.setCheckBox(isTopicChecked(list.get(position - TOPIC_OFFSET)));
                }
            }
        }

        /**
         * A pending toggle, not yet confirmed, wins over the stored state when a row is rebound.
         */
        private boolean isTopicChecked(Topic topic) {
            // Pending choices are checked before the topic's own state, so a row scrolled away and
            // back keeps the user's unsaved toggle.
            if (subscribeList.contains(topic)) {
                return true;
            }
            if (unSubscribeList.contains(topic)) {
                return false;
            }
            return topic.shouldUiShowSubscribed();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fujify_preference_checkbox, parent, false);

            // needSetHeight is cleared after the first measure, so only the first created holder
            // sizes the list.
            if (needSetHeight) {
                setRecycleViewHeight(itemView);
            }
            return new CheckboxViewHolder(itemView);
        }

        public void setRecycleViewHeight(View item) {
            if (!needSetHeight) {
                return;
            }

            // UNSPECIFIED gives each view's natural height, since the list and its rows are not
            // yet laid out.
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            item.measure(unspecified, unspecified);

            optionContainer.measure(unspecified, unspecified);
            title.measure(unspecified, unspecified);
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // Limit is 80% of the display minus title and options; for example 2000 px display, 80
            // px title and 150 px options give 1600 - 80 - 150 = 1370 px.
            float height = DisplayUtils.getDisplayHeightPixels(getContext()) * 0.8f - title.getMeasuredHeight()
                    - optionContainer.getMeasuredHeight();

            // All rows at the first row's height: with 100 px rows and 5 topics that is 600 px,
            // under 1370, so the list is 600 px; with 20 topics it is 2100 px and the list is
            // capped at 1370 px.
            if (item.getMeasuredHeight() * (1 + list.size()) > height) {
                layoutParams.height = (int) height;
            } else {
                layoutParams.height = item.getMeasuredHeight() * (1 + list.size());
            }

            recyclerView.setLayoutParams(layoutParams);
            needSetHeight = false;
        }
    }

    public class CheckboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        public TextView vTitle;
        public CheckBox checkBox;
        public View itemView;

        public CheckboxViewHolder(View itemView) {
            super(itemView);
            vTitle = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.checkBox);
            this.itemView = itemView;

            // A row tap toggles the box, which fires onCheckedChanged, so row taps and box taps
            // both end in handleClickEvent once.
            itemView.setOnClickListener(this);
            checkBox.setOnCheckedChangeListener(this);
        }

        public boolean isChecked() {
            return checkBox.isChecked();
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            handleClickEvent(this.itemView);
        }

        @Override
        public void onClick(View v) {
            checkBox.toggle();
        }

        public void setCheckBox(boolean checked) {
            // The listener is removed while binding sets the state, so a rebind is not recorded as
            // a user toggle.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(this);
        }

        public void setIndex(int index) {
            checkBox.setTag(R.id.position, index);
        }

        public void setTitle(String title) {
            vTitle.setText(title);
        }

        private void handleClickEvent(View clickView) {
            // The tag is set by setIndex on each bind, so a recycled holder reads the row it
            // currently shows.
            int position = (int) checkBox.getTag(R.id.position);

            // The headline row only updates the flag; topic rows map row p to topicList index p -
            // 1 and update the pending lists.
            if (position == 0) {
                isHeadlineSubscribe = checkBox.isChecked();
            } else if (position == 1) {
                handleSubscription(topicList.get(position - TOPIC_OFFSET));
            } else {
                handleSubscription(topicList.get(position - TOPIC_OFFSET));
            }
        }

        private void handleSubscription(Topic topic) {
            if (checkBox.isChecked()) {
                // when current checkbox is checked, then remove this topic from un subscription list,
                // and then put it into subscription list.

                unSubscribeList.remove(topic);
                // Toggling back to the starting state leaves the topic in a list, so it is still
                // sent on confirm.
                subscribeList.add(topic);
            } else {
                // when current checkbox is not checked, then remove this taopic from subscription list,
                // and then put it into un subscription list.

                subscribeList.remove(topic);
                unSubscribeList.add(topic);
            }
        }
    }
}
