/*
 * Shows a titled list of content items as pooled ItemView rows, each marked read or new from a
 * per-day record kept in SharedPreferences by UserReadRecord. setData or setContents resizes the
 * row pool in llGroupNewsList to the list size, fills each row's title and read state, then hides
 * or shows rows past a cutoff through updateSecondVisibility. A row click asks the Listener, and
 * only a true answer records the item's uuid as read and restyles that row. The expanded or
 * collapsed state lives in the text of tvExpansionControl, and a LayoutTransition listener reports
 * the end of collapse and expand animations back to the Listener.
 */
package com.yahoo.mobile.client.android.newsabu.view.home;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ContentListWidgetItem;
import com.yahoo.mobile.common.util.TypefaceUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Shows digest ("組合" in Chinese) items. Item reading state (read/new) will be tracked by the view itself.
 */
public class DigestView extends FrameLayout {
    /**
     * One list row with a title, a summary and two bullet images, one for read and one for new;
     * the read state exists only as which bullet is visible.
     */
    public static class ItemView extends RelativeLayout {

        private ImageView ivReadItemBulletPoint;
        private ImageView ivNewItemBulletPoint;
        private TextView tvTitle;
        private TextView tvSummary;

        private ColorStateList newState;
        private ColorStateList readState;

        public ItemView(Context context) {
            super(context);
            final LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(DigestView.getItemViewResourceId(), this);

            ivReadItemBulletPoint = findViewById(R.id.ivReadItemBulletPoint);
            ivNewItemBulletPoint = findViewById(R.id.ivNewItemBulletPoint);
            tvTitle = findViewById(R.id.tvTitle);
            tvSummary = findViewById(R.id.tvSummary);

            // setReadState and setTitle use tvTitle without a null check, so the row layout is
            // expected to provide it even though it is guarded here.
            if (tvTitle != null) {
                tvTitle.setTypeface(TypefaceUtils.getRobotoMediumTypeface(context));
                // Adds 4 extra pixels between lines while keeping the normal line-height
                // multiplier of 1.0.
                tvTitle.setLineSpacing(4.0f, 1.0f);
            }

            if (tvSummary != null) {
                tvSummary.setTypeface(TypefaceUtils.getRobotoMediumTypeface(context));
                tvSummary.setLineSpacing(4.0f, 1.0f);
            }
        }

        /**
         * Only meaningful after setReadState has run; before that the bullets keep whatever
         * visibility the row layout gives them.
         */
        private boolean isStateRead() {
            return ivReadItemBulletPoint.getVisibility() == VISIBLE;
        }

        private void setReadState(boolean read) {
            if (read) {
                ivReadItemBulletPoint.setVisibility(VISIBLE);
                ivNewItemBulletPoint.setVisibility(GONE);
                // readState and newState stay null until setReadStateColor runs, which
                // createItemViewToList does before any row is filled.
                tvTitle.setTextColor(readState);
            } else {
                ivReadItemBulletPoint.setVisibility(GONE);
                ivNewItemBulletPoint.setVisibility(VISIBLE);
                tvTitle.setTextColor(newState);
            }
        }

        private void setReadStateColor(ColorStateList newState, ColorStateList readState) {
            this.newState = newState;
            this.readState = readState;
        }

        private void setTitle(String title) {
            tvTitle.setText(title);
        }
    }

    /**
     * Keeps the uuids of read items in a private preferences file for one day, where a day starts
     * at 05:00 in the fixed GMT+8 zone; records from an earlier day are wiped by the next isRead
     * or markContentAsRead call.
     */
    public static class UserReadRecord {
        private static final String PREF_NAME_CONTENT_READ_RECORD = "newstw_read_content_record";
        private static final String KEY_UUID_SET = "uuid_set";
        private static final String KEY_UPDATE_DATE_STARTING_POINT = "update_date_starting_point";

        private static final int STARTING_POINT_HOUR_OF_DAY = 5;
        private static final String TIMEZONE = "GMT+8:00";

        // Cached starting point of the current day.
        private static long todayStartingPointInMillis;

        private UserReadRecord() {
        }

        /**
         * The saved point defaults to the current one, so a file with no saved point (new, or just
         * cleared) is never wiped. A wipe also removes the saved point, and only markContentAsRead
         * writes it again.
         */
        private static void clearOutdatedRecords(long currentStartingPointInMillis,
                SharedPreferences sp) {
            long savedStartingPointInMillis = sp
                    .getLong(KEY_UPDATE_DATE_STARTING_POINT, currentStartingPointInMillis);
            if (currentStartingPointInMillis != savedStartingPointInMillis) {
                // apply writes to disk later but updates the in-memory values at once, so the
                // getStringSet that follows in the same call already sees no set.
                sp.edit().clear().apply(); // wipe outdated records
            }
        }

        private static SharedPreferences getPrefs(Context context) {
            return context.getSharedPreferences(PREF_NAME_CONTENT_READ_RECORD, Context.MODE_PRIVATE);
        }

        /**
         * The cached point starts at 0, so the first call always computes it; afterwards it is
         * recomputed once 86,400,000 ms have passed since it, i.e. at the next 05:00. Because
         * GMT+8 has no daylight saving, every day is exactly 24 hours. Example: at 03:00 GMT+8,
         * 05:00 today is still ahead, so one day is subtracted and the point is 05:00 yesterday;
         * at 06:00 it is 05:00 today.
         */
        private static long getTodayStartingPointInMillis() {
            if (System.currentTimeMillis() - todayStartingPointInMillis >= 24 * 60 * 60 * 1000L) {
                final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE));
                calendar.set(Calendar.HOUR_OF_DAY, STARTING_POINT_HOUR_OF_DAY);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                }
                todayStartingPointInMillis = calendar.getTimeInMillis();
            }

            return todayStartingPointInMillis;
        }

        public static boolean isRead(Context context, String uuid) {
            final SharedPreferences sp = getPrefs(context);
            final long currentStartingPointInMillis = getTodayStartingPointInMillis();
            clearOutdatedRecords(currentStartingPointInMillis, sp);

            final Set<String> uuidSet = sp.getStringSet(KEY_UUID_SET, null);
            // A missing or empty set means nothing has been read since the current starting point.
            return uuidSet != null && !uuidSet.isEmpty() && uuidSet.contains(uuid);
        }

        public static void markContentAsRead(Context context, String uuid) {
            final SharedPreferences sp = getPrefs(context);
            final long todayStartingPoint = getTodayStartingPointInMillis();
            clearOutdatedRecords(todayStartingPoint, sp);

            final Set<String> uuidSet = sp.getStringSet(KEY_UUID_SET, null);
            // When no set is stored, the first mark of the day starts from an empty set, so a
            // one-element set is saved.
            final Set<String> updatedUuidSet = (uuidSet == null) ? new HashSet<>() : new HashSet<>(uuidSet);

            updatedUuidSet.add(uuid);
            // The starting point is saved with every mark, so the first access on the next day
            // clears these records. Removing the set in one edit and putting it back in a second
            // makes the second edit a change. updatedUuidSet is a copy, so the instance the
            // preferences returned is never changed.
            sp.edit()
                    .putLong(KEY_UPDATE_DATE_STARTING_POINT, todayStartingPoint)
                    .remove(KEY_UUID_SET)
                    .apply();
            sp.edit()
                    .putStringSet(KEY_UUID_SET, updatedUuidSet)
                    .apply();
        }
    }

    /**
     * The boolean returned by onDigestClick decides whether the clicked item is recorded as read.
     */
    public interface Listener {
        boolean onDigestClick(Content contents, int index, List<Content> allContent, String
                groupNewsTitle);

        /**
         * Callback when this view is collapsed / expanded.
         * <p>
         * Note: {@code isToggle = false} when triggered by a layout transition.
         *
         * @param digestView the digestView that triggers this callback
         * @param isToggle   whether this callback happens because of toggle
         * @param isExpanded whether the current state is "expanded"
         */
        void onExpand(View digestView, boolean isToggle, boolean isExpanded);
    }

    private static final boolean SHOW_UPDATE_LATER_TIP_AFTER_ALL_READ = false;

    private ColorStateList textColorNew;
    private ColorStateList textColorRead;
    private LinearLayout llDigestContainer;
    private TextView tvGroupCardTitle;
    private LinearLayout llGroupNewsList;
    private TextView tvExpansionControl;
    private View vDivider;
    private Listener listener;

    /**
     * Shown only while isShowUpdateLaterTipAfterAllRead is true and every row is read.
     */
    private View tvUpdateLaterTip;

    // Threshold to decide whether the digest is expandable. Digests with number of items not
    // above the threshold will NOT be expanded.
    // NOTE: Integer.MAX_VALUE disables expansion.
    private static final int EXPANSION_THRESHOLD = Integer.MAX_VALUE;
    /**
     * The list last passed to setContents; the click handler finds an item's index in it with
     * indexOf, so the first equal element is reported.
     */
    private List<Content> contents;
    /**
     * Total height in pixels of the rows hidden by the latest GONE pass of updateSecondVisibility;
     * a VISIBLE pass leaves it unchanged, and a row that was never laid out adds 0.
     */
    private int secondPageHeight = 0;
    // Number of item views created on init.
    private static final int INITIAL_LIST_CAPACITY = 10;
    private boolean isShowUpdateLaterTipAfterAllRead = false;
    private static final int LAYOUT_TYPE_WIDGET = 0;
    private static final int LAYOUT_TYPE_EMBED = 1;
    /**
     * Chooses the first index updateSecondVisibility touches: EXPANSION_THRESHOLD for the widget
     * layout, MAX_ITEM_WHEN_EMBED after setEmbedLayout.
     */
    private int mLayoutType = LAYOUT_TYPE_WIDGET;
    /**
     * In the embedded layout rows from index 3 onward are the ones hidden or shown.
     */
    private static final int MAX_ITEM_WHEN_EMBED = 3;

    /**
     * Constructors without withRead use true, so read titles get the separate read color.
     */
    public DigestView(Context context) {
        super(context);
        init(context, true);
    }

    /**
     * With withRead false, read titles use the same color as new ones, leaving only the bullets to
     * tell the states apart.
     */
    public DigestView(Context context, boolean withRead) {
        super(context);
        init(context, withRead);
    }

    public DigestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, true);
    }

    public DigestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, true);
    }

    /**
     * A row's tag is the Content set by fillContentInItemView; rows beyond the list have a null
     * tag and clicks on them do nothing, as do all clicks after clear nulls listener and contents.
     */
    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null && contents != null) {
                Content item = (Content) view.getTag();
                if (item != null) {
                    int index = contents.indexOf(item);
                    // The current card title text is passed to the listener as the group title.
                    if (index >= 0 && listener.onDigestClick(item, index, contents, tvGroupCardTitle.getText().toString())) {
                        // mark as read
                        UserReadRecord.markContentAsRead(getContext(), item.getUuid());
                        ((ItemView) view).setReadState(true);
                        // Marking this row may have made every row read, which can bring up the
                        // tip.
                        showUpdateLaterTipIfNeeded();
                    }
                }
            }
        }
    };

    /**
     * Reports the end of animations on llGroupNewsList's transition, so onExpand fires a second
     * time, with isToggle false, once the motion has finished.
     */
    private final LayoutTransition.TransitionListener transitionListener = new LayoutTransition
            .TransitionListener() {
        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view, int
                eventType) {
            // Do nothing.
        }

        @Override
        public void endTransition(LayoutTransition transition, ViewGroup container, View view, int
                eventType) {
            switch (eventType) {
                // The end of this view's own CHANGE_DISAPPEARING animation marks a finished
                // collapse; the control and divider that toggleExpansion set INVISIBLE are shown
                // again here.
                case LayoutTransition.CHANGE_DISAPPEARING: {
                    if (view == DigestView.this) {
                        tvExpansionControl.setVisibility(VISIBLE);
                        vDivider.setVisibility(VISIBLE);

                        if (listener != null) {
                            listener.onExpand(DigestView.this, false, false);
                        }
                    }
                    break;
                }

                case LayoutTransition.APPEARING: {
                    if (listener != null) {
                        int count = llGroupNewsList.getChildCount();
                        // Expansion counts as finished only when the last row's appearing
                        // animation ends, so earlier rows do not trigger the callback.
                        if (count > 0 && view == llGroupNewsList.getChildAt(count - 1)) {
                            listener.onExpand(DigestView.this, false, true);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Appends count rows that already carry the colors and click handler; they stay GONE until
     * fillContentInItemView shows them.
     */
    private void createItemViewToList(Context context, int count) {
        for (int i = 0; i < count; i++) {
            ItemView itemView = new ItemView(context);
            itemView.setReadStateColor(textColorNew, textColorRead);
            itemView.setOnClickListener(itemClickListener);
            itemView.setVisibility(GONE);
            llGroupNewsList.addView(itemView);
        }
    }

    /**
     * Static so ItemView's constructor can inflate the same row layout without a DigestView
     * instance.
     */
    public static int getItemViewResourceId() {
        return R.layout.view_group_card_item;
    }

    /**
     * Walks every row: rows past the list are untagged and hidden, the rest get their item, read
     * state and title. allRead starts true and is ANDed with each filled row, so one unread item
     * keeps the tip hidden. Each row costs one preferences lookup through isRead.
     */
    private void fillContentInItemView(List<Content> contents) {
        boolean allRead = true;
        int itemSize = llGroupNewsList.getChildCount();
        for (int i = 0; i < itemSize; i++) {
            ItemView itemView = (ItemView) llGroupNewsList.getChildAt(i);
            if (i >= contents.size()) {
                itemView.setTag(null);
                itemView.setVisibility(GONE);
            } else {
                Content item = contents.get(i);
                itemView.setTag(item);
                boolean read = isRead(item.getUuid());
                allRead &= read;
                itemView.setReadState(read); // read, or new
                itemView.setTitle(item.getTitle());
                itemView.setVisibility(VISIBLE);
            }
        }

        // The tip is left untouched unless the option was turned on.
        if (isShowUpdateLaterTipAfterAllRead) {
            tvUpdateLaterTip.setVisibility(allRead ? VISIBLE : GONE);
        }
    }

    /**
     * llGroupNewsList must carry a LayoutTransition from the layout, since this method and the
     * control's click handler use it without a null check.
     */
    private void init(Context context, boolean withRead) {
        LayoutInflater.from(context).inflate(R.layout.view_digest_container, this);

        llDigestContainer = findViewById(R.id.llDigestContainer);
        tvGroupCardTitle = findViewById(R.id.tvGroupCardTitle);
        llGroupNewsList = findViewById(R.id.llGroupNewsList);
        tvUpdateLaterTip = findViewById(R.id.tvUpdateLaterTip);
        vDivider = findViewById(R.id.vDivider);
        tvExpansionControl = findViewById(R.id.tvExpansionControl);
        tvExpansionControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutTransition lt = llGroupNewsList.getLayoutTransition();
                // Taps during a running transition are ignored so a new toggle never starts in the
                // middle of an animation.
                if (!lt.isRunning()) {
                    toggleExpansion();
                }
            }
        });

        // Applies bold on top of the Roboto Medium face.
        tvGroupCardTitle.setTypeface(Typeface.create(TypefaceUtils.getRobotoMediumTypeface(context), Typeface.BOLD));

        textColorNew = ContextCompat.getColorStateList(context,
                R.color.group_card_news_title_new_textcolor);
        if (withRead) {
            textColorRead = ContextCompat.getColorStateList(context,
                    R.color.group_card_news_title_read_textcolor);
        } else {
            textColorRead = ContextCompat.getColorStateList(context,
                    R.color.group_card_news_title_new_textcolor);
        }
        // Creates 10 hidden rows up front; setContents later adds or removes rows to match the
        // list size.
        createItemViewToList(context, INITIAL_LIST_CAPACITY); // initialize views once

        llGroupNewsList.getLayoutTransition().addTransitionListener(transitionListener);
    }

    /**
     * The state is read from the control's label: only the "expand" string means collapsed, so
     * whatever text the control shows before the first toggle decides the initial state.
     */
    private boolean isExpanded() {
        return !getResources().getString(R.string.expand_to_read_more_digest).equals(tvExpansionControl.getText());
    }

    /**
     * Each call reads preferences and may wipe records from an earlier day.
     */
    private boolean isRead(final String uuid) {
        return UserReadRecord.isRead(getContext(), uuid);
    }

    /**
     * Checks every row in llGroupNewsList, hidden ones included, and stops at the first unread
     * one; a tip already shown is left as it is.
     */
    private void showUpdateLaterTipIfNeeded() {
        if (!isShowUpdateLaterTipAfterAllRead) {
            return;
        }

        if (tvUpdateLaterTip.getVisibility() == GONE) {
            int size = llGroupNewsList.getChildCount();
            for (int i = 0; i < size; i++) {
                ItemView itemView = (ItemView) llGroupNewsList.getChildAt(i);
                if (!itemView.isStateRead()) {
                    return;
                }
            }

            tvUpdateLaterTip.setVisibility(VISIBLE);
        }
    }

    /**
     * onExpand is called at once with isToggle true; after the animation the transition listener
     * calls it again with isToggle false.
     */
    private void toggleExpansion() {
        boolean toExpand = !isExpanded();

        if (toExpand) {
            tvExpansionControl.setText(R.string.collapse_to_read_less);

            updateSecondVisibility(VISIBLE);
        } else {
            tvExpansionControl.setText(R.string.expand_to_read_more_digest);
            // INVISIBLE keeps the control's space during the collapse; the transition listener
            // makes it visible again when the animation ends.
            tvExpansionControl.setVisibility(INVISIBLE);
            vDivider.setVisibility(INVISIBLE);

            updateSecondVisibility(GONE);
        }

        if (listener != null) {
            listener.onExpand(this, true, toExpand);
        }
    }

    /**
     * Example: embedded with 5 rows, a GONE pass hides rows 3 and 4 and sums their heights. In the
     * widget layout the start index is Integer.MAX_VALUE, which no child count reaches, so no row
     * is touched.
     */
    private void updateSecondVisibility(int vis) {
        // Reset before summing so only the rows hidden by this pass are counted.
        if ((vis == GONE) && (secondPageHeight != 0)) {
            secondPageHeight = 0;
        }

        int size = llGroupNewsList.getChildCount();
        for (int i =  mLayoutType == LAYOUT_TYPE_WIDGET ? EXPANSION_THRESHOLD:MAX_ITEM_WHEN_EMBED; i < size; i++) {
            View item = llGroupNewsList.getChildAt(i);
            if (vis == GONE) {
                secondPageHeight += item.getHeight();
            }
            item.setVisibility(vis);
        }
    }

    /**
     * Detaches every listener and drops the list so clicks and transition ends no longer reach a
     * Listener; the row views themselves stay in place.
     */
    public void clear() {
        contents = null;
        listener = null;

        llGroupNewsList.getLayoutTransition().removeTransitionListener(transitionListener);
        int size = llGroupNewsList.getChildCount();
        for (int i = 0; i < size; i++) {
            View item = llGroupNewsList.getChildAt(i);
            item.setOnClickListener(null);
        }
        tvExpansionControl.setOnClickListener(null);
    }

    /**
     * Example: a CHANGE_DISAPPEARING duration of 300 ms gives 600 ms.
     */
    public long getCollapseDuration() {
        return llGroupNewsList.getLayoutTransition().getDuration(LayoutTransition.CHANGE_DISAPPEARING)
                * 2L;
    }

    public int getSecondPageHeight() {
        return secondPageHeight;
    }

    public List<Content> getContents() {
        return contents;
    }

    /**
     * A null or empty list hides the whole container and leaves the rows as they were. Otherwise
     * the row pool is resized to the list size, then filled. Example: 10 rows and 4 items give
     * diff -6, so removeViews(4, 6) drops the last six rows.
     */
    public void setContents(List<Content> contents) {
        this.contents = contents;
        if ((contents == null) || contents.isEmpty()) {
            llDigestContainer.setVisibility(GONE);
            return;
        }

        final Context context = getContext();
        int oldSize = llGroupNewsList.getChildCount();
        int diff = contents.size() - oldSize;
        if (diff > 0) {
            createItemViewToList(context, diff);
        } else if (diff < 0) {
            llGroupNewsList.removeViews((oldSize + diff), -diff);
        }

        fillContentInItemView(contents);

        // No list size exceeds Integer.MAX_VALUE, so with this threshold the control and divider
        // always end up GONE.
        if (contents.size() > EXPANSION_THRESHOLD) {
            tvExpansionControl.setVisibility(VISIBLE);
            vDivider.setVisibility(VISIBLE);
        } else {
            tvExpansionControl.setVisibility(GONE);
            vDivider.setVisibility(GONE);
        }

        // Re-applies the current expansion state to the rows, which in embedded mode keeps only
        // the first three visible while collapsed.
        updateSecondVisibility(isExpanded() ? VISIBLE : GONE);

        llDigestContainer.setVisibility(VISIBLE);
    }

    /**
     * Always updates the title, but calls setContents only when the list is a different instance,
     * so a list changed in place is not redrawn here; updateContentReadState refills from the same
     * list.
     */
    public void setData(ContentListWidgetItem item) {
        if (item != null) {
            tvGroupCardTitle.setText(item.getDisplayName());
            List<Content> contents = item.getContents();
            if (contents != this.contents) {
                setContents(contents);
            }
        }
    }

    public void setEmbedLayout() {
        // Set margin to zero
        CardView cvParent = findViewById(R.id.cDigestContainer);
        // The cast requires the card's layout params to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cvParent.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        cvParent.setLayoutParams(params);

        // Hide digest header
        tvGroupCardTitle.setVisibility(GONE);
        mLayoutType = LAYOUT_TYPE_EMBED;
        // The hide pass runs now because setContents may already have shown every row; later
        // setContents calls repeat it while collapsed since mLayoutType stays embedded.
        updateSecondVisibility(GONE); // show only 3 items
    }

    /**
     * Sets listener for callback events.
     *
     * @param listener the listener
     */
    public void setListener(Listener listener) {
        // May be null; clicks then do nothing and expansion callbacks are skipped.
        this.listener = listener;
    }

    /**
     * Takes effect on the next fill or row click; it does not hide or show the tip by itself.
     */
    public void setShowUpdateLaterTipAfterAllRead(boolean show) {
        this.isShowUpdateLaterTipAfterAllRead = show;
    }

    /**
     * Sets the digest card title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        // A null title leaves the current one in place.
        if (title != null) {
            tvGroupCardTitle.setText(title);
        }
    }

    /**
     * Updates the widget UI about the content read state by re-applying the current contents.
     */
    public void updateContentReadState() {
        // Refills the same list so each row's read state is looked up again; with no list the
        // container is hidden.
        setContents(getContents());
    }
}
