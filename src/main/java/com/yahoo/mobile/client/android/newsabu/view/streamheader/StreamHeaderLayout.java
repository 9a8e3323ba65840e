/*
 * Builds a vertical header that sits above a content stream and holds a fixed-order stack of child
 * views, each built for one data object. Callers obtain it through create() and then call
 * setData(), which stores the data sources and runs updateLayout(). updateLayout() collects the
 * current children into a map keyed by view class and empties the layout. It then re-adds views in
 * order: either the live video, the smart top or the empty placeholder, followed by the
 * subcategory chips, the shortcut widgets and the middle widgets. A view whose class is requested
 * again is reused and rebound only when its isSameData() reports a change; views left unclaimed
 * get clear(). Style and listener set on the header are pushed to every child through
 * HeaderAddable, and clear() drops the listener, the data and the activity.
 */
package com.yahoo.mobile.client.android.newsabu.view.streamheader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.fragment.deeplink.DeeplinkProcessor;
import com.yahoo.mobile.client.android.newsabu.fragment.deeplink.DeeplinkProcessorFactory;
import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.client.android.newsabu.model.content.LiveScheduleWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.LiveTodayWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.ShortcutWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.SmartTop;
import com.yahoo.mobile.client.android.newsabu.model.content.SportsWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.SubCategoryList;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ReminderHelper;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Program;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ProgramVideo;
import com.yahoo.mobile.client.android.newsabu.video.ContentVideoManager;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.client.android.newsabu.view.Scoreboard;
import com.yahoo.mobile.client.android.newsabu.view.shortcut.ShortcutCollectionView;
import com.yahoo.mobile.common.util.ImageFetcher;
import com.yahoo.mobile.common.util.NewsLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only constructor takes an Activity instead of the Context/AttributeSet pair, so this view is
 * built in code and never inflated from XML; the lint warning about missing view constructors is
 * suppressed for that reason.
 */
@SuppressLint("ViewConstructor")
public class StreamHeaderLayout extends LinearLayout {

    private static final String TAG = "StreamHeaderLayout";

    /**
     * Maps a data class to the view class that displays it. Lookups use the exact runtime class of
     * the data, so an instance of an unregistered subclass finds no entry, gets logged and
     * produces no view.
     */
    private static final Map<Class<?>, Class<? extends HeaderAddable>> DATA_VIEW_MAP = new HashMap<>();

    public static final int STYLE_NOT_SET = 0;
    public static final int STYLE_CARD = 1;
    public static final int STYLE_NON_CARD = 2;
    /**
     * Starts as STYLE_NOT_SET, so calling setStyle(STYLE_NOT_SET) on a new header changes nothing
     * and pushes nothing to the children.
     */
    @Style
    private int style = STYLE_NOT_SET;

    /**
     * SOURCE retention lets lint check arguments against the three constants without keeping the
     * annotation at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STYLE_NOT_SET, STYLE_CARD, STYLE_NON_CARD})
    public @interface Style {
    }

    private SmartTop smartTop;

    private SubCategoryList subCategoryList;

    /**
     * Only scanned for an item whose type is "live_today"; other items in this list are never
     * shown.
     */
    private List<WidgetItem> smartTopWidgets;

    private List<WidgetItem> shortcutWidgets;

    private List<WidgetItem> middleWidgets;

    /**
     * Non-null only when create() was asked to include it. It is kept out of the reuse map, so it
     * is never cleared and is re-added only when there is no live video and no smart top content.
     */
    private EmptyView emptyView;

    private Listener listener;

    /**
     * Set to null by clear(). After that, getHeaderAddable() refuses to build or reuse views.
     */
    private Activity mActivity;

    private String categoryId;

    public StreamHeaderLayout(Activity context) {
        super(context);
        mActivity = context;
        setOrientation(VERTICAL);
    }

    static {
        // Each entry here also needs a matching branch in newInstanceOfHeaderAddable(), because
        // instances are created there by explicit comparison, not by reflection.
        DATA_VIEW_MAP.put(LiveTodayWidgetItem.class, LiveTodayWidgetView.class);
        DATA_VIEW_MAP.put(SmartTop.class, SmartTopContainerView.class);
        DATA_VIEW_MAP.put(SubCategoryList.class, SubCategoryView.class);
        DATA_VIEW_MAP.put(ShortcutWidgetItem.class, ShortcutCollectionView.class);
        DATA_VIEW_MAP.put(SportsWidgetItem.class, SportsWidgetView.class);
        DATA_VIEW_MAP.put(LiveScheduleWidgetItem.class, SportsLiveScheduleWidgetView.class);
    }

    /**
     * Receives the results of getHeaderAddable(), which can be null on any failure; such a call is
     * logged and skipped, so one bad item does not stop the rest of the header from being built.
     */
    private void add(HeaderAddable view) {
        if (view == null) {
            NewsLog.e(TAG, "add() - invalid argument");
            return;
        }

        // A null answer from the child means "no preference". For this vertical LinearLayout, the
        // default params are MATCH_PARENT width and WRAP_CONTENT height.
        LayoutParams params = view.getLayoutParamsForAddingToHeader();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }

        // Every HeaderAddable implementation has to be a View, or this cast throws.
        addView((View) view, params);
    }

    /**
     * Style and listener are set while the header still has no children, so their propagation
     * loops do nothing; the empty view is added last and ignores both anyway.
     */
    public static StreamHeaderLayout create(Activity activity, @StreamHeaderLayout.Style int style,
                                            String categoryId, boolean isEmptyViewIncluding, Listener listener) {
        StreamHeaderLayout streamHeaderLayout = new StreamHeaderLayout(activity);
        streamHeaderLayout.setStyle(style);
        streamHeaderLayout.setCategory(categoryId);
        streamHeaderLayout.setListener(listener);
        streamHeaderLayout.setupEmptyView(isEmptyViewIncluding);
        return streamHeaderLayout;
    }

    private void setCategory(String category) {
        categoryId = category;
    }

    /**
     * Adding the placeholder right away gives the header a smart_top_height block before any data
     * arrives.
     */
    private void setupEmptyView(boolean isEmptyViewIncluding) {
        if (isEmptyViewIncluding) {
            emptyView = new EmptyView(mActivity);
            add(emptyView);
        }
    }

    /**
     * Takes a view of the right class from the reuse map, or creates one, and binds data to it.
     * The raw map type lets setData() be called with the generic data argument on the raw
     * HeaderAddable.
     */
    private <T> HeaderAddable getHeaderAddable(Map<Class, HeaderAddable> map, T data) {
        Class<? extends HeaderAddable> viewClass = DATA_VIEW_MAP.get(data.getClass());
        if (viewClass == null) {
            NewsLog.e(TAG, "incorrect implement, check DATA_VIEW_MAP");
            return null;
        }
        if (mActivity == null) {
            NewsLog.w(TAG, "already cleared");
            return null;
        }

        // Removing, not just getting, means each old view can be claimed only once. Whatever stays
        // in the map after updateLayout() is treated as unused and cleared.
        HeaderAddable headerAddable = map.remove(viewClass);
        if (headerAddable != null) {
            // A reused view keeps its style and listener, because those are pushed by
            // setStyle()/setListener(). Only changed data is rebound, followed by the i13n start
            // hook.
            if (!headerAddable.isSameData(data)) {
                headerAddable.setData(data);
                headerAddable.handleI13nOnStart();
            }
        } else {
            // A fresh view gets data first, then the current style and listener, and then the i13n
            // hook, so it matches views that were already attached.
            headerAddable = newInstanceOfHeaderAddable(viewClass, mActivity);
            if (headerAddable == null) {
                NewsLog.e(TAG, "incorrect implement, check newInstanceOfHeaderAddable()");
                return null;
            }
            headerAddable.setData(data);
            headerAddable.setStyle(style);
            headerAddable.setListener(listener);
            headerAddable.handleI13nOnStart();
        }

        return headerAddable;
    }

    /**
     * Returns null for any class without a branch here, which getHeaderAddable() logs as an
     * implementation error.
     */
    private static HeaderAddable newInstanceOfHeaderAddable(Class<? extends HeaderAddable> clazz,
                                                            Activity context) {
        if (clazz == LiveTodayWidgetView.class) {
            return new LiveTodayWidgetView(context);
        } else if (clazz == SmartTopContainerView.class) {
            return new SmartTopContainerView(context);
        } else if (clazz == SubCategoryView.class) {
            return new SubCategoryView(context);
        } else if (clazz == ShortcutCollectionView.class) {
            return new ShortcutCollectionView(context);
        } else if (clazz == SportsWidgetView.class) {
            return new SportsWidgetView(context);
        } else if (clazz == SportsLiveScheduleWidgetView.class) {
            return new SportsLiveScheduleWidgetView(context);
        }

        return null;
    }

    /**
     * Rebuilds the child list from the stored data while reusing existing child views where the
     * class matches.
     */
    private void updateLayout() {
        Map<Class, HeaderAddable> map = new HashMap<>();

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {

            View v = getChildAt(i);
            // The placeholder is skipped so that it never lands in the map and never gets clear()
            // at the end.
            if (v != emptyView) {
                // Assumes every child other than the placeholder is a HeaderAddable. The runtime
                // class used as the key equals the DATA_VIEW_MAP value, because
                // newInstanceOfHeaderAddable() builds exactly those classes.
                map.put(v.getClass(), (HeaderAddable) v);
            }
        }

        // Detaches all children. The views stay alive through the map and are attached again when
        // add() is called with them.
        removeAllViews();

        LiveTodayWidgetItem liveTodayWidgetItem = null;
        if (smartTopWidgets != null) {
            for (WidgetItem widgetItem : smartTopWidgets) {
                // The first item with type "live_today" wins, and the cast relies on that type
                // string only ever belonging to a LiveTodayWidgetItem.
                if ("live_today".equals(widgetItem.getType())) {
                    liveTodayWidgetItem = (LiveTodayWidgetItem) widgetItem;
                    break;
                }
            }
        }

        // The top slot shows one of three things. Example: if smartTopWidgets holds a live_today
        // item and smartTop has five contents, only the live video view is added. With no live
        // item and zero contents, the placeholder is added, if one exists. A non-null smartTop
        // must return a non-null contents list.
        if (liveTodayWidgetItem != null) {
            add(getHeaderAddable(map, liveTodayWidgetItem));
        } else {
            if (smartTop != null && !smartTop.getContents().isEmpty()) {
                add(getHeaderAddable(map, smartTop));
            } else {
                if (emptyView != null) {
                    add(emptyView);
                }
            }
        }

        // The subcategory chips are shown only when the list is non-empty. An empty list leaves
        // any old SubCategoryView in the map, where it gets cleared.
        if (subCategoryList != null && !subCategoryList.getList().isEmpty()) {
            add(getHeaderAddable(map, subCategoryList));
        }

        // Each shortcut item gets its own view. The map holds at most one old view per class, so
        // with two items of the same class the second always gets a new instance.
        if (shortcutWidgets != null) {
            for (WidgetItem shortcutWidget : shortcutWidgets) {
                add(getHeaderAddable(map, shortcutWidget));
            }
        }

        // Each middle item's runtime class must be registered in DATA_VIEW_MAP; otherwise add()
        // receives null and logs.
        if (middleWidgets != null) {
            for (WidgetItem middleWidget : middleWidgets) {
                add(getHeaderAddable(map, middleWidget));
            }
        }

        // The leftover views are already detached by removeAllViews(); clear() lets them release
        // listeners and data.
        if (!map.isEmpty()) {
            // clear the views that are no longer used
            for (Class key : map.keySet()) {
                HeaderAddable headerAddable = map.get(key);
                if (headerAddable != null) {
                    headerAddable.clear();
                }
            }
        }
    }

    public void notifyReturnFromContentPage() {
    }

    /**
     * Children stay attached but released, and mActivity becomes null, so a later setData() can
     * show only the placeholder. The cast covers the placeholder too, since EmptyView implements
     * HeaderAddable.
     */
    public void clear() {
        this.listener = null;

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            HeaderAddable headerAddable = (HeaderAddable) getChildAt(i);
            headerAddable.clear();
        }

        this.smartTop = null;
        this.subCategoryList = null;
        this.smartTopWidgets = null;
        this.shortcutWidgets = null;
        this.middleWidgets = null;

        mActivity = null;
    }

    /**
     * Relies on LiveTodayWidgetView.setData() storing its ContentVideoManager as the view's plain
     * tag. Returns the first match, or null when no live view is shown.
     */
    public ContentVideoManager getLiveVideoManager() {
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            if (v instanceof LiveTodayWidgetView) {
                return (ContentVideoManager) v.getTag();
            }
        }
        return null;
    }

    /**
     * Returns 0 when no smart top view is attached, for example while the live video or the
     * placeholder fills the top slot.
     */
    public int getSmartTopCurrentPosition() {
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            if (v instanceof SmartTopContainerView) {
                return ((SmartTopContainerView) v).getCurrentPosition();
            }
        }
        return 0;
    }

    /**
     * Returns 0 in the same no-smart-top case as getSmartTopCurrentPosition().
     */
    public int getSmartTopViewCount() {
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            if (v instanceof SmartTopContainerView) {
                return ((SmartTopContainerView) v).getViewCount();
            }
        }
        return 0;
    }

    /**
     * Replaces all five sources at once and rebuilds immediately. A null list or object simply
     * leaves its section out.
     */
    public void setData(SmartTop smartTop, List<WidgetItem> smartTopWidgets,
                        List<WidgetItem> shortcutWidgets, List<WidgetItem> middleWidgets,
                        SubCategoryList subCategoryList) {
        this.smartTop = smartTop;
        this.smartTopWidgets = smartTopWidgets;
        this.shortcutWidgets = shortcutWidgets;
        this.middleWidgets = middleWidgets;
        this.subCategoryList = subCategoryList;
        updateLayout();
    }

    /**
     * Compares by reference, so passing the same listener again skips the child loop. Views
     * created later pick the listener up in getHeaderAddable().
     */
    public void setListener(Listener l) {
        if (this.listener != l) {
            this.listener = l;

            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                HeaderAddable headerAddable = (HeaderAddable) getChildAt(i);
                headerAddable.setListener(l);
            }
        }
    }

    /**
     * Only a real change is pushed to children. New views receive the stored style when they are
     * created.
     */
    public void setStyle(@StreamHeaderLayout.Style int style) {
        if (this.style != style) {
            this.style = style;

            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                HeaderAddable headerAddable = (HeaderAddable) getChildAt(i);
                headerAddable.setStyle(style);
            }
        }
    }

    /**
     * Contract every header child meets so the header can create, reuse, style and release it
     * without knowing its concrete type.
     */
    public interface HeaderAddable<T> {

        void setListener(Listener l);

        void setStyle(@Style int style);

        /**
         * Lets getHeaderAddable() skip a rebind, and the i13n hook that follows it, when a reused
         * view already shows equal data.
         */
        boolean isSameData(@NonNull T data);

        void setData(@NonNull T data);

        void handleI13nOnStart();

        /**
         * Returning null asks the header to use its default params.
         */
        LinearLayout.LayoutParams getLayoutParamsForAddingToHeader();

        /**
         * Called when the view is dropped from the layout or the whole header is cleared.
         */
        void clear();
    }

    /**
     * Shows one muted live video with its title and badge, using ContentVideoManager. A tap
     * reports the uuid, title and url to the listener.
     */
    public static class LiveTodayWidgetView extends FrameLayout implements HeaderAddable<LiveTodayWidgetItem>, OnClickListener {

        private Listener listener;
        private LinearLayout.LayoutParams params;
        private String uuid;
        private String url;
        /**
         * Cover colour handed to the video manager. setData() switches it to hint_of_grey when the
         * data has no title.
         */
        public int defaultCoverRes = R.color.black;
        private String coverUrl;
        private ImageResolution image;
        private String title;
        private ContentVideoManager videoManager;

        private Activity mActivity;
        private ImageView ivPlayButton;
        private ViewGroup videoRoot;
        private TextView tvBadge;
        private FrameLayout titleContainer;
        private TextView tvTitle;
        private View bottomView;

        public LiveTodayWidgetView(Activity context) {
            super(context);
            mActivity = context;
            // Inflates the shared video layout directly into this frame, so the findViewById calls
            // below search this view's own children.
            LayoutInflater.from(context).inflate(R.layout.view_content_video, this);

            ivPlayButton = findViewById(R.id.iv_play);
            videoRoot = findViewById(R.id.fl_video_root);
            tvBadge = findViewById(R.id.tv_badge);
            titleContainer = findViewById(R.id.fl_title_container);
            tvTitle = titleContainer.findViewById(R.id.tvTitle);
            tvTitle.setSingleLine();
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            titleContainer.setVisibility(GONE);

            bottomView = findViewById(R.id.ivBottomOverlay);
            bottomView.setVisibility(VISIBLE);

            // Places the badge at the bottom left, 10dp from the left and 60dp from the bottom.
            // Example: at density 2.0 this gives 20px and 120px, with the float results truncated
            // by the int casts.
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;

            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getContext().getResources().getDisplayMetrics());

            int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getContext().getResources().getDisplayMetrics());
            params.setMargins(padding, 0, 0, bottomMargin);
            tvBadge.setLayoutParams(params);

            // Matches the height used by getLayoutParamsForAddingToHeader(), so the black
            // background covers the slot before the video is laid out.
            setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.smart_top_height));
            setBackgroundColor(Color.BLACK);
            setOnClickListener(this);
        }

        public String getTitle() {
            return title;
        }

        public String getUuid() {
            return uuid;
        }

        @Override
        public void setListener(Listener l) {
            listener = l;
        }

        @Override
        public void setStyle(int style) {
        }

        @Override
        public boolean isSameData(@NonNull LiveTodayWidgetItem data) {
            // Compares uuid only, so new data with the same uuid but a different title or url is
            // not rebound. A view with no uuid yet never matches.
            return uuid != null && uuid.equals(data.getUuid());
        }

        @Override
        public void setData(@NonNull LiveTodayWidgetItem data) {
            // The old manager is unbound before it is replaced, so it no longer holds the shared
            // video container.
            if (videoManager != null) {
                videoManager.unbindVideoContainer();
            }
            this.videoManager = new ContentVideoManager();
            if (data.getTitle() != null) {
                title = data.getTitle();
                tvTitle.setText(title);
                titleContainer.setVisibility(View.VISIBLE);
            } else {
                title = null;
                titleContainer.setVisibility(View.GONE);
                defaultCoverRes = R.color.hint_of_grey;
            }
            uuid = data.getUuid();

            image = data.getImage();
            if (image != null) {
                coverUrl = image.getUrl();
            } else {
                coverUrl = null;
            }

            // Full display width by smart_top_height, passed to the manager as the video size.
            int width = DisplayUtils.getDisplayWidthPixels(getContext());
            int height = getResources().getDimensionPixelOffset(R.dimen.smart_top_height);

            // A one-entry list; the position argument 0 below points at this single uuid.
            ArrayList<ContentVideoManager.UuidParam> listOfUuidWithParams = new ArrayList<>();
            listOfUuidWithParams.add(new ContentVideoManager.UuidParam(uuid, coverUrl));

            videoManager.initializeVideoElements(
                    "Stream_List", videoRoot, listOfUuidWithParams, 0,
                    mActivity,
                    defaultCoverRes,
                    new int[]{width, height},
                    ivPlayButton,
                    null,
                    null, this, "feed-content");

            videoManager.setTvBadge(tvBadge);
            // Controls off, muted and no unmute on click: a tap falls through to this view's
            // onClick() and reports to the listener.
            videoManager.enablePlayerControls(false);
            videoManager.setMute(true);
            videoManager.setUnMuteOnClick(false);
            // The plain tag carries the manager for getLiveVideoManager(); the keyed tag stores
            // the type separately and does not overwrite it.
            setTag(videoManager);
            setTag(R.id.type, "cavideo");
            url = data.getUrl();
        }

        @Override
        public void handleI13nOnStart() {
        }

        @Override
        public LinearLayout.LayoutParams getLayoutParamsForAddingToHeader() {
            // Created once and cached, so every add to the header uses the same params object.
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.smart_top_height));
            }

            return params;
        }

        /**
         * Drops only the listener. The video manager and its tag stay in place.
         */
        @Override
        public void clear() {
            listener = null;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLiveTodayClick(uuid, title, url);
            }
        }
    }

    /**
     * Shows each category as a tappable chip in a wrapping flow layout and reports taps through
     * the listener.
     */
    public static class SubCategoryView extends org.apmem.tools.layouts.FlowLayout implements HeaderAddable<SubCategoryList>, OnClickListener {

        private Listener listener;

        private List<Category> categories;

        public SubCategoryView(Context context) {
            super(context);
            int paddingLeftAndRight =
                    getResources().getDimensionPixelSize(R.dimen.sub_categories_padding_horizontal);
            setPadding(paddingLeftAndRight,
                    getResources().getDimensionPixelSize(R.dimen.sub_categories_padding_top),
                    paddingLeftAndRight, 0);
            // Hidden until the first setData(), so an empty flow layout takes no space.
            setVisibility(GONE);
        }

        @Override
        public void setListener(Listener l) {
            listener = l;
        }

        @Override
        public void setStyle(int style) {
        }

        @Override
        public boolean isSameData(@NonNull SubCategoryList data) {
            // List equality checks element by element with Category.equals(), so an equal list in
            // a new object counts as the same.
            return categories != null && categories.equals(data.getList());
        }

        @Override
        public void setData(@NonNull SubCategoryList data) {
            categories = data.getList();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int count = getChildCount();
            // When the chip count matches, the existing TextViews are reused and only their text
            // and tag change, keeping the click listener set when they were created. Example: 4
            // chips and 4 categories are reused; 4 chips and 5 categories are all rebuilt.
            if (count == categories.size()) {
                for (int i = 0; i < count; ++i) {
                    Category category = categories.get(i);
                    TextView textView = (TextView) getChildAt(i);
                    textView.setText(category.getDisplayName());
                    textView.setTag(category);
                }
            } else {
                removeAllViews();
                for (Category category : categories) {
                    TextView textView = (TextView) inflater.inflate(R.layout.view_tv_subcategory, this, false);
                    textView.setText(category.getDisplayName());
                    textView.setTag(category);
                    textView.setOnClickListener(this);
                    addView(textView);
                }
            }

            setVisibility(View.VISIBLE);
        }

        @Override
        public void handleI13nOnStart() {
        }

        @Override
        public LinearLayout.LayoutParams getLayoutParamsForAddingToHeader() {
            return null;
        }

        @Override
        public void clear() {
            // Removes the chips but leaves visibility as it is.
            categories = null;
            removeAllViews();
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // setData() stores the Category as each chip's tag, so the tag identifies which
                // chip was tapped.
                Object object = v.getTag();
                if (object instanceof Category) {
                    listener.onSubCategoryClicked((Category) object);
                }
            }
        }
    }

    /**
     * Placeholder of smart_top_height height shown in the top slot when there is nothing else to
     * show. It carries no data, so isSameData() always reports true.
     */
    public static class EmptyView extends RelativeLayout implements HeaderAddable<Void> {

        private LinearLayout.LayoutParams params;

        public EmptyView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.view_stream_header_empty, this);
        }

        @Override
        public void setListener(Listener l) {
        }

        @Override
        public void setStyle(int style) {
        }

        @Override
        public boolean isSameData(@NonNull Void data) {
            return true;
        }

        @Override
        public void setData(@NonNull Void data) {
        }

        @Override
        public void handleI13nOnStart() {
        }

        @Override
        public LinearLayout.LayoutParams getLayoutParamsForAddingToHeader() {
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.smart_top_height));
            }

            return params;
        }

        @Override
        public void clear() {
        }
    }

    /**
     * Shows the first two games of a sports item on two scoreboards. Style moves the scoreboards
     * into or out of a card wrapper, and a tap on a board reports its game.
     */
    public static class SportsWidgetView extends FrameLayout implements HeaderAddable<SportsWidgetItem>, OnClickListener {

        @ColorInt
        private int colorNormal;
        @ColorInt
        private int colorStatusPregame;
        @ColorInt
        private int colorInProgress;
        @ColorInt
        private int colorFinalWinning;

        /**
         * Exactly two boards, bound to the scoreboard1 and scoreboard2 views; setData() and
         * onClick() index into them as 0 and 1.
         */
        private final Scoreboard[] scoreboards;

        private CardView cardView;
        private LinearLayout scoreboardContainer;

        private Listener listener;

        private SportsWidgetItem data;

        public SportsWidgetView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.view_sports_widget, this);

            cardView = findViewById(R.id.cardView);
            scoreboardContainer = findViewById(R.id.scoreboardContainer);

            colorNormal = ContextCompat.getColor(context, R.color.sports_widget_normal);
            colorStatusPregame =
                    ContextCompat.getColor(context, R.color.sports_widget_status_pregame);
            colorInProgress = ContextCompat.getColor(context, R.color.sports_widget_in_progress);
            colorFinalWinning = ContextCompat.getColor(context, R.color.sports_widget_final_winning);

            scoreboards = new Scoreboard[2];
            scoreboards[0] = new Scoreboard(findViewById(R.id.scoreboard1));
            scoreboards[1] = new Scoreboard(findViewById(R.id.scoreboard2));

            for (Scoreboard scoreboard : scoreboards) {
                scoreboard.colorNormal = colorNormal;
                scoreboard.colorStatusPregame = colorStatusPregame;
                scoreboard.colorInProgress = colorInProgress;
                scoreboard.colorFinalWinning = colorFinalWinning;
                scoreboard.root.setOnClickListener(this);
            }
        }

        @Override
        public boolean isSameData(@NonNull SportsWidgetItem data) {
            return this.data != null && this.data.equals(data);
        }

        @Override
        public void setData(@NonNull SportsWidgetItem data) {
            List<SportsWidgetItem.Game> games = data.getGames();
            // With fewer than two games the call is ignored, and both data and the boards keep
            // their previous content. Example: a one-game item leaves this.data unchanged, so
            // isSameData() keeps comparing against the older item.
            if (games.size() < 2) {
                return;
            }

            this.data = data;

            scoreboards[0].setGame(games.get(0));
            scoreboards[1].setGame(games.get(1));
        }

        @Override
        public void setListener(Listener l) {
            this.listener = l;
        }

        /**
         * Moves scoreboardContainer between the card and this frame. STYLE_NOT_SET hits no case
         * and leaves the layout as it is, and each branch does nothing when the container is
         * already in place.
         */
        @Override
        public void setStyle(@Style int style) {
            ViewGroup parent = (ViewGroup) scoreboardContainer.getParent();
            switch (style) {
                case STYLE_CARD:
                    if (parent != cardView) {
                        // The container must leave its current parent before it can be added to
                        // the card; a view with a parent cannot be added again.
                        parent.removeView(scoreboardContainer);
                        scoreboardContainer.setBackgroundResource(0);

                        cardView.addView(scoreboardContainer,
                                scoreboardContainer.getLayoutParams());

                        // The NON_CARD branch removes the card from this frame, so here it is
                        // attached again with the container inside.
                        addView(cardView, cardView.getLayoutParams());
                        ViewGroup.MarginLayoutParams layoutParams =
                                (ViewGroup.MarginLayoutParams) scoreboardContainer.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.setMargins(0, 0, 0, 0);
                        }
                    }
                    break;
                case STYLE_NON_CARD:
                    // Reverses the card branch: the container leaves the card, the card leaves
                    // this frame, and the container gets the row background and horizontal
                    // margins.
                    if (parent == cardView) {
                        parent.removeView(scoreboardContainer);
                        removeView(cardView);

                        scoreboardContainer.setBackgroundResource(R.drawable.bg_medium_row_single);

                        ViewGroup.MarginLayoutParams layoutParams =
                                (ViewGroup.MarginLayoutParams) scoreboardContainer.getLayoutParams();
                        if (layoutParams != null) {
                            int margin = getResources().getDimensionPixelOffset(
                                    R.dimen.medium_row_view_padding_horizontal);
                            layoutParams.setMargins(margin, 0, margin, 0);
                        }

                        addView(scoreboardContainer, scoreboardContainer.getLayoutParams());
                    }
                    break;
            }
        }

        @Override
        public void handleI13nOnStart() {
        }

        @Override
        public LinearLayout.LayoutParams getLayoutParamsForAddingToHeader() {
            return null;
        }

        @Override
        public void clear() {
            this.data = null;
            this.listener = null;
        }

        /**
         * Drawing happens after layout, so by this point the scoreboards know their layout. While
         * the last board reports that its status wrapper is not updated, the runnable is posted
         * 200ms later. Removing pending callbacks first keeps repeated draws down to a single
         * scheduled run.
         */
        @Override
        public void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            /*
             * Here we are sure that all ScoreBoard layout (full or compact) has been determined.
             * If there is any game that need status wrapper to be updated, start the process
             * with a simple delay here.
             */
            if (!scoreboards[scoreboards.length - 1].isStatusWrapperLayoutUpdated()) {
                removeCallbacks(updateStatusWrapperRunnable);
                postDelayed(updateStatusWrapperRunnable, 200);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }

            SportsWidgetItem.Game game = null;
            // The clicked view's id selects the game index: scoreboard1 gives game 0 and
            // scoreboard2 gives game 1. Any other id leaves game null and sends nothing.
            switch (v.getId()) {
                case R.id.scoreboard1:
                    game = getGame(0);
                    break;
                case R.id.scoreboard2:
                    game = getGame(1);
                    break;
            }

            if (game != null) {
                listener.onSportsGameClicked(game);
            }
        }

        /**
         * Bounds-checked access that returns null instead of throwing. Example: with one game
         * stored, position 1 fails the size check because 1 > 0.
         */
        private SportsWidgetItem.Game getGame(int position) {
            if (data == null) {
                return null;
            }
            List<SportsWidgetItem.Game> games = data.getGames();
            if (games == null || games.isEmpty() || position < 0
                    || position > games.size() - 1) {
                return null;
            }
            return games.get(position);
        }

        /**
         * Does nothing while no data is bound, for example after clear(); otherwise it asks every
         * board to update its status layout.
         */
        private Runnable updateStatusWrapperRunnable = new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    return;
                }

                for (Scoreboard scoreboard : scoreboards) {
                    scoreboard.updateStatusLayout();
                }
            }
        };
    }

    /**
     * Shows one live or upcoming program with its thumbnail, a coloured status title and its start
     * time. Upcoming programs get a reminder bell kept in sync with ReminderHelper.
     */
    public static class SportsLiveScheduleWidgetView extends FrameLayout implements HeaderAddable<LiveScheduleWidgetItem>,
            View.OnClickListener, ReminderHelper.IReminderChangeListener {

        private LiveScheduleWidgetItem mData;
        private ImageView ivThumb;
        private Listener listener;
        private TextView tvTitle;
        private TextView tvSchedule;
        private ImageView ivReminder;
        /**
         * Start times of the bound video, passed to ReminderHelper when a reminder is added. Both
         * are reset to 0 on each setData().
         */
        private long startElapsedTimeMili;
        private long startSystemTimeMili;
        /**
         * The empty string means no video is bound. setData() checks it before unregistering from
         * or registering with ReminderHelper.
         */
        private String videoUuid = "";
        private String videoTitle = "";
        private String deeplink = "";
        private boolean isCurrent;
        /**
         * Second video of the program, if there is one; tapping an upcoming program sends it to
         * the listener.
         */
        private Content previewVideo;
        private View tvShowScheduleList;

        private ReminderHelper reminderHelper;

        private Activity activity;

        /**
         * A reminder counts as set when ReminderHelper has an entry of type VIDEO_LIVE for the
         * bound uuid. The answer is false once clear() has dropped the helper.
         */
        private boolean isReminderSet() {
            if (reminderHelper == null) {
                return false;
            }
            return reminderHelper.getInfo(ReminderHelper.Type.VIDEO_LIVE.toString(), videoUuid) != null;
        }

        /**
         * Prefixes the title with the live or upcoming status and colours only that prefix.
         * Example: a 4-character status gives the span 0..4, while " - " and the title keep the
         * default colour. EXCLUSIVE_INCLUSIVE means text inserted right after the prefix would
         * take its colour.
         */
        private void setTitle(String title, boolean isLive) {
            Resources res = getResources();
            String titleStatus;
            int color;

            if (isLive) {
                titleStatus = res.getString(R.string.stream_widget_live);
                color = res.getColor(R.color.stream_widget_live_color);
            } else {
                titleStatus = res.getString(R.string.stream_widget_upcoming);
                color = res.getColor(R.color.stream_widget_upcoming_color);
            }
            String textString = titleStatus + " - " + title;

            SpannableString spannableString = new SpannableString(textString);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundSpan, 0, titleStatus.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvTitle.setText(spannableString);
        }

        /**
         * Sets the icon to the opposite of the state the helper reports now. With isCallback
         * false, the helper is also told to add or remove the reminder; with isCallback true, only
         * the icon changes. Example: no reminder, then a bell tap highlights the icon, adds the
         * reminder and reports true to the listener.
         */
        private void switchReminder(boolean isCallback, boolean needCallListener) {

            if (!isReminderSet()) {
                if (reminderHelper != null) {

                    ivReminder.setImageResource(R.drawable.icon_fuji_bell_selector_highlight);
                    if (!isCallback) {
                        reminderHelper.addReminder(ReminderHelper.Type.VIDEO_LIVE, videoUuid, videoTitle, startSystemTimeMili, startElapsedTimeMili);
                    }

                    if (needCallListener && listener != null) {
                        listener.onReminderChanged(true);
                    }
                }
            } else {
                if (reminderHelper != null) {
                    ivReminder.setImageResource(R.drawable.icon_fuji_bell_selector);
                    if (!isCallback) {
                        reminderHelper.removeReminder(ReminderHelper.Type.VIDEO_LIVE, videoUuid);
                    }
                    if (needCallListener && listener != null) {
                        listener.onReminderChanged(false);
                    }
                }
            }

        }

        /**
         * The view itself is built on the application context, and the activity is kept separately
         * for deeplink navigation. As a result, getContext() here and in setData() gives the
         * application context to ReminderHelper.
         */
        public SportsLiveScheduleWidgetView(@NonNull Activity activity) {
            super(activity.getApplicationContext());
            this.activity = activity;
            View root = LayoutInflater.from(activity).inflate(R.layout.view_sports_live_schedule_widget, this);
            ivThumb = root.findViewById(R.id.ivThumb);
            tvTitle = root.findViewById(R.id.tvTitle);
            tvSchedule = root.findViewById(R.id.tvSchedule);
            ivReminder = root.findViewById(R.id.ivReminder);
            tvShowScheduleList = root.findViewById(R.id.tvShowScheduleList);

            ivThumb.setOnClickListener(this);
            tvTitle.setOnClickListener(this);
            tvSchedule.setOnClickListener(this);
            ivReminder.setOnClickListener(this);
            tvShowScheduleList.setOnClickListener(this);
            reminderHelper = ReminderHelper.getInstance(getContext());
        }

        @Override
        public void setListener(Listener l) {
            this.listener = l;
        }

        @Override
        public void setStyle(int style) {

        }

        @Override
        public boolean isSameData(@NonNull LiveScheduleWidgetItem data) {
            // False before any data is bound, so the first setData() always runs.
            if (mData != null) {
                return mData.equals(data);
            }
            return false;
        }

        @Override
        public void setData(@NonNull LiveScheduleWidgetItem data) {
            if (data == null) {
                return;
            }
            mData = data;
            if (reminderHelper == null) {
                reminderHelper = ReminderHelper.getInstance(getContext());
            }
            // Unregisters from the previous uuid before the fields are reset, so the helper stops
            // calling back for the old video.
            if (!"".equals(videoUuid)) {
                reminderHelper.unRegisterListener(videoUuid, this);
            }
            // Everything derived from the previous item is reset, so a program without videos
            // leaves no stale uuid, deeplink or preview behind.
            videoUuid = "";
            videoTitle = "";
            deeplink = "";
            isCurrent = false;
            startElapsedTimeMili = 0;
            startSystemTimeMili = 0;
            previewVideo = null;
            Program program = data.getProgram();
            if (program != null) {
                isCurrent = program.isCurrent();
                List<ProgramVideo> boundVideos = program.getVideoList();
                // The first bound video drives the uuid, title, times and deeplink; a second one,
                // if present, becomes the preview.
                if (boundVideos == null || boundVideos.isEmpty()) {
                } else {
                    ProgramVideo videoItem = boundVideos.get(0);
                    Content content = videoItem.getVideoContent();
                    videoUuid = content.getUuid();
                    videoTitle = content.getTitle();
                    startElapsedTimeMili = videoItem.getStartElapsedTimeMili();
                    startSystemTimeMili = videoItem.getStartSystemTimeMili();
                    deeplink = data.getDeeplink();
                    if (boundVideos.size() > 1) {
                        videoItem = boundVideos.get(1);
                        previewVideo = videoItem.getVideoContent();
                    }
                    List<ImageResolution> imageResolutionList = content.getThumbnails();
                    if (imageResolutionList == null || imageResolutionList.isEmpty()) {
                    } else {
                        // Uses the last thumbnail in the list. The title and schedule text are set
                        // only on this branch, so with no thumbnails they keep what the previous
                        // data wrote.
                        String url = imageResolutionList.get(imageResolutionList.size() - 1).getUrl();
                        ImageFetcher.getInstance().displayImage(url, ivThumb);
                        setTitle(content.getTitle(), isCurrent);
                        tvSchedule.setText(program.getStartTime());
                    }
                }
                // The bell appears only for an upcoming program, and its icon shows the reminder
                // state already stored for this uuid.
                if (!isCurrent) {
                    if (isReminderSet()) {
                        ivReminder.setImageResource(R.drawable.icon_fuji_bell_selector_highlight);
                    } else {
                        ivReminder.setImageResource(R.drawable.icon_fuji_bell_selector);
                    }
                    ivReminder.setVisibility(View.VISIBLE);
                } else {
                    ivReminder.setVisibility(View.GONE);
                }
            }

            // Registers for the new uuid so that changes made elsewhere reach onUpdate().
            if (!"".equals(videoUuid)) {
                reminderHelper.registerListener(videoUuid, this);
            }
        }

        @Override
        public void handleI13nOnStart() {

        }

        @Override
        public LinearLayout.LayoutParams getLayoutParamsForAddingToHeader() {
            return null;
        }

        /**
         * Unregisters this view from every uuid, drops the helper and activity, and removes all
         * click listeners, so later taps on a detached view do nothing.
         */
        @Override
        public void clear() {
            mData = null;
            previewVideo = null;
            listener = null;
            activity = null;

            if (reminderHelper != null) {
                reminderHelper.unRegisterListener(this);
            }
            reminderHelper = null;
            ivThumb.setOnClickListener(null);
            tvTitle.setOnClickListener(null);
            tvSchedule.setOnClickListener(null);
            ivReminder.setOnClickListener(null);
            tvShowScheduleList.setOnClickListener(null);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivThumb:
                case R.id.tvSchedule:
                case R.id.tvTitle: {
                    // A program that is on now opens its deeplink through a DeeplinkProcessor, but
                    // only while the activity is a FragmentActivity; after clear() it is null, so
                    // nothing happens. An upcoming program sends its preview video to the listener
                    // instead.
                    if (isCurrent) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(deeplink));

                        DeeplinkProcessor deeplinkProcessor = DeeplinkProcessorFactory.getProcessor(intent);
                        if (deeplinkProcessor != null) {
                            if (activity instanceof FragmentActivity) {
                                deeplinkProcessor.goToTargetPage((FragmentActivity) activity);
                            }
                        }
                    } else {
                        if (previewVideo != null) {
                            if (listener != null) {
                                listener.onPreviewVideoClicked(previewVideo);
                            }
                        }
                    }
                }
                break;
                case R.id.ivReminder: {
                    // A user tap: both the helper and the listener are updated.
                    switchReminder(false, true);
                }
                break;
                case R.id.tvShowScheduleList: {
                    if (listener != null) {
                        // The schedule link passes no category.
                        listener.onLiveScheduleClicked(null);
                    }
                }
                break;
                default: {
                }
            }
        }

        /**
         * Reacts only to changes for the bound uuid, and only when the reported state differs from
         * the helper's current answer; the listener is not notified because the change came from
         * elsewhere.
         */
        @Override
        public void onUpdate(String id, boolean isReminderSet) {
            if (videoUuid.equals(id)) {
                if (isReminderSet() != isReminderSet) {
                    switchReminder(true, false);
                }
            }
        }
    }

    /**
     * Callbacks the header views use to report taps, smart top impressions and reminder changes to
     * the screen that owns the header.
     */
    public interface Listener {
        /**
         * Trigger values for onSmartTopShown(), telling an initial display apart from a swipe.
         */
        String SMARTTOP_SHOWN = "shown";
        String SMARTTOP_SWIPE = "swipe";

        void onSmartTopContentClick(Content content);

        void onSubCategoryClicked(Category category);

        void onLiveTodayClick(String uuid, String title, String url);

        void onSportsGameClicked(SportsWidgetItem.Game game);

        void onSmartTopShown(Content content, int position, String trigger);

        void onShortcutClick(String i13nStar, String deeplink, View view);

        void onPreviewVideoClicked(Content content);

        void onLiveScheduleClicked(String category);

        void onReminderChanged(boolean reminderSet);

    }
}
