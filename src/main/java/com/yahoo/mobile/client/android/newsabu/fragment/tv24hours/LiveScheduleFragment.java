/*
 * Shows a live-TV schedule as a sectioned list. On each resume it asks Tv24HoursManager for the
 * schedules of the collection id in the arguments. It then feeds every schedule's programs into
 * LiveScheduleAdapter, which sorts them into live, today and upcoming sections. A loading/error
 * panel follows isLoading and currentSchedules through updateErrorMsg. Upcoming programs are
 * registered with ReminderHelper as the adapter adds them, and resetUpcomings drops them before
 * each reload and on destroy. Rows carry their target Content in view tags, which the click
 * listeners read to log an event and open the video or the share overlay.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.tv24hours;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.fragment.ContentControlFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.ShareOverlayFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ReminderHelper;
import com.yahoo.mobile.client.android.newsabu.tv24hours.Tv24HoursManager;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Program;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ProgramVideo;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Schedule;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.IReminderStateListener;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.ProgramCardView;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.ProgramMediumRowView;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.fuji.FujiProgressDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives reminder changes through onUpdate. It also acts as a TV page whose setCurrent logs a
 * screen view when the fragment is embedded.
 */
public class LiveScheduleFragment extends CommonFragment implements ReminderHelper.IReminderChangeListener, TVMainFragment.IPageDelegator {
    private final static String KEY_ACTION_TITLE = "action_title";
    private final static String KEY_COLLECTION_ID = "collection_id";
    private final static String KEY_ENABLE_ACTIONBAR = "enable_actionbar";
    /**
     * Set only by ArgsBuilder.launchInternal(). When true, the fragment keeps the host's
     * background, sends no navigation hide request, and logs screen views from setCurrent.
     */
    private final static String KEY_LAUNCH_INTERNAL = "launch_external";
    private static final String TAG = LiveScheduleFragment.class.getSimpleName();
    private ReminderHelper reminderHelper;
    /**
     * Keyed by the uuid of each upcoming program's first video content and filled by the adapter's
     * add(). onUpdate reads it, and resetUpcomings empties it before every reload so entries from
     * an old load are not updated.
     */
    private Map<String, ProgramVideo> upComingPrograms = new HashMap<>();
    private ListView listView;
    private LiveScheduleAdapter liveScheduleAdapter;
    /**
     * Shared by every card and row view the adapter builds; each reminder toggle logs a follow or
     * unfollow event for that pstaid.
     */
    private IReminderStateListener reminderStateListener = new IReminderStateListener() {
        @Override
        public void onStateChange(String pstaid, boolean submit) {
            Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
            params.addToStore("sn", " tvliveschedule");
            params.addToStore("pstaid", pstaid);
            params.addToStore("type", submit ? "follow" : "unfollow");
            logEvent(964319671L, "tv_reminderbtn_click", true, params);
        }
    };
    /**
     * Starts true in onCreate so the first updateErrorMsg shows the spinner rather than an error.
     * notifyConnectivityChanged checks it so it does not start a second request while one is
     * pending.
     */
    private boolean isLoading = false;
    private FujiProgressDrawable emptyLoadingProgress;
    private ImageView emptyLoadingView;
    /**
     * Null means no load has succeeded yet, which shows the error text with refresh. An empty list
     * means the load succeeded but had nothing, which shows the no-schedule text without refresh.
     */
    private List<Schedule> currentSchedules;
    /**
     * Reads the tags getView sets on the pressed view: R.id.uuid holds the content uuid,
     * R.id.position the adapter position, and the plain tag the Content. A null uuid means the row
     * has no playable target, so the click is ignored without logging.
     */
    private View.OnClickListener startVideoContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object uuid = v.getTag(R.id.uuid);
            if (uuid == null)
                return;
            String pstaId = (String) uuid;
            // This unboxing holds because getView sets R.id.position whenever it sets a non-null
            // uuid.
            int position = (int) v.getTag(R.id.position);
            Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
            params.addToStore("pstaid", pstaId);
            params.addToStore("cpos", position);
            logEvent(964319671L, "tv_liveschedule_video_click", true, params);
            if (getActivity() instanceof MainActivityController) {
                Object videoContent = v.getTag();
                if (videoContent != null && videoContent instanceof Content) {
                    MainActivityController controller = (MainActivityController) getActivity();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    int startColor = getResources().getColor(R.color.bg_actionbar_tv_start);
                    int endColor = getResources().getColor(R.color.bg_actionbar_tv_end);
                    ArrayList<Content> contents = new ArrayList<>();
                    contents.add((Content) videoContent);
                    // Launches a one-item list starting at index 0, tinted with the same header
                    // gradient colours used for the action bar.
                    ContentControlFragment.launchForTV(0, contents, startColor, endColor, fm, controller);
                }
            }
        }
    };
    /**
     * Given to ProgramCardView.bind for its chat control. It uses the same uuid and Content tags,
     * logs a live-chat event without a position, then opens the video the same way.
     */
    private View.OnClickListener startChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object uuid = v.getTag(R.id.uuid);
            if (uuid == null)
                return;
            String pstaId = (String) uuid;
            Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
            params.addToStore("pstaid", pstaId);
            logEvent(964319671L, "tv_liveschedule_livechat_click", true, params);
            if (getActivity() instanceof MainActivityController) {
                Object videoContent = v.getTag();
                if (videoContent != null && videoContent instanceof Content) {
                    MainActivityController controller = (MainActivityController) getActivity();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    int startColor = getResources().getColor(R.color.bg_actionbar_tv_start);
                    int endColor = getResources().getColor(R.color.bg_actionbar_tv_end);
                    ArrayList<Content> contents = new ArrayList<>();
                    contents.add((Content) videoContent);
                    ContentControlFragment.launchForTV(0, contents, startColor, endColor, fm, controller);
                }
            }
        }
    };
    private boolean launchInternal;
    private TextView tvErrorMessage;
    private View errorContainer;
    private View errorMessageContainer;
    private TextView tvRefresh;
    /**
     * Given to ProgramCardView.bind for its share control. Nothing opens unless the tagged Content
     * has a non-empty link; its title, uuid, link and type go to the share overlay with "tv" as
     * the source.
     */
    private View.OnClickListener startShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object uuid = v.getTag(R.id.uuid);
            if (uuid == null)
                return;
            String pstaId = (String) uuid;
            Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
            params.addToStore("pstaid", pstaId);
            logEvent(964319671L, "tv_liveschedule_share_click", true, params);

            Object content = v.getTag();
            if (content != null && content instanceof Content) {
                Content videoContent = (Content) v.getTag();
                String link = videoContent.getLink();
                if (link == null || link.isEmpty())
                    return;
                ShareOverlayFragment.newInstanceFromStream(videoContent.getTitle(), null, videoContent.getUuid(), link, -1, videoContent.getType(), "tv")
                        .show(getActivity().getSupportFragmentManager(), "fragment_share_overlay");
            }

        }
    };


    /**
     * Prepares the panel in its loading state: container visible, spinner running, message hidden.
     * The closing updateErrorMsg then settles it. On first creation the spinner stays, and on a
     * re-created view with schedules already held the panel is hidden.
     */
    private void initErrorLoading(View v) {
        FragmentActivity ctx = getActivity();
        errorContainer = v.findViewById(R.id.error_container);
        errorContainer.setVisibility(View.VISIBLE);
        emptyLoadingView = (ImageView) errorContainer.findViewById(R.id.progress_bar);
        errorMessageContainer = errorContainer.findViewById(R.id.message_container);
        errorMessageContainer.setVisibility(View.GONE);
        tvErrorMessage = (TextView) errorContainer.findViewById(R.id.tvMessage);
        emptyLoadingProgress = new FujiProgressDrawable(ctx);
        emptyLoadingView.setImageDrawable(emptyLoadingProgress);
        emptyLoadingView.setVisibility(View.VISIBLE);
        emptyLoadingProgress.start();
        tvRefresh = (TextView) errorContainer.findViewById(R.id.tvRefresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh is only visible when currentSchedules is null; it starts a new request
                // and swaps the message back for the spinner.
                updateSchedules();
                errorMessageContainer.setVisibility(View.GONE);
                emptyLoadingView.setVisibility(View.VISIBLE);
                emptyLoadingProgress.start();
            }
        });
        updateErrorMsg();
    }

    private void logScreenView() {
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        String screenName = getScreenName();
        params.addToStore("screen_name", screenName);
        logEvent(964319671L, "ScreenView", true, params);
    }

    /**
     * Removes this fragment from ReminderHelper and forgets the upcoming videos. Each reload must
     * call it before the adapter re-adds programs, since add() registers them again.
     */
    private void resetUpcomings() {
        reminderHelper.unRegisterListener(this);
        upComingPrograms.clear();
    }

    /**
     * Four outcomes. Loading with no data shows the spinner. Non-empty data hides the panel. An
     * empty list shows the no-schedule text without refresh. Null shows the loading error with
     * refresh. A reload while data is held skips the spinner branch, so the current list stays on
     * screen.
     */
    private void updateErrorMsg() {
        if (isLoading && currentSchedules == null) {
            errorContainer.setVisibility(View.VISIBLE);
            emptyLoadingView.setVisibility(View.VISIBLE);
            emptyLoadingProgress.start();
        } else {
            emptyLoadingView.setVisibility(View.GONE);
            emptyLoadingProgress.stop();
            if (currentSchedules != null && currentSchedules.size() > 0) {
                errorContainer.setVisibility(View.GONE);
            } else {
                errorContainer.setVisibility(View.VISIBLE);
                errorMessageContainer.setVisibility(View.VISIBLE);
                if (currentSchedules != null) {
                    tvErrorMessage.setText(R.string.tv_no_live_schedule);
                    tvRefresh.setVisibility(View.GONE);
                } else {
                    tvErrorMessage.setText(R.string.error_loading);
                    tvRefresh.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Needs arguments carrying the collection id, which ArgsBuilder supplies. It marks loading
     * before the request so a concurrent connectivity change does not request again.
     */
    private void updateSchedules() {
        Tv24HoursManager tv24HoursManager = Tv24HoursManager.getInstnace(getContext());
        Bundle args = getArguments();
        String collectionId = args.getString(KEY_COLLECTION_ID);
        isLoading = true;
        tv24HoursManager.loadLiveSchedule(collectionId, new Tv24HoursManager.ISchedulesRequestCallback() {
            @Override
            public void onGet(final List<Schedule> schedules) {
                // If the fragment was detached before the response arrived, the result is dropped.
                // isLoading is still cleared so a later call can request again.
                if (!isAdded()){
                    isLoading = false;
                    return;
                }
                // A different count, or a first load, reloads at once. An equal count is compared
                // item by item with Schedule.equals. For example, 3 held and 4 received reloads
                // right away, while 3 and 3 with one unequal pair reloads after the compare.
                if (LiveScheduleFragment.this.currentSchedules != null && LiveScheduleFragment.this.currentSchedules.size() == schedules.size()) {
                    // Same size: compare in the background and reload only if something changed
                    AsyncTask<List<Schedule>, Void, Boolean> asyncTask = new AsyncTask<List<Schedule>, Void, Boolean>() {
                        // Receives the held list as compareObject[0] and the new one as [1]; the
                        // sizes were checked equal, so indexing the second list by the first's
                        // size stays in range.
                        @Override
                        public Boolean doInBackground(List<Schedule>... compareObject) {
                            for (int i = 0; i < compareObject[0].size(); i++) {
                                if (!compareObject[0].get(i).equals(compareObject[1].get(i)))
                                    return false;
                            }
                            return true;
                        }

                        // Runs on the main thread and checks isAdded again, since the fragment may
                        // detach during the compare. When nothing changed, the list is left
                        // untouched so its scroll position and bound views stay.
                        @Override
                        public void onPostExecute(Boolean same) {
                            super.onPostExecute(same);
                            if (!isAdded()){
                                isLoading = false;
                                return;
                            }
                            if (!same) {
                                resetUpcomings();
                                liveScheduleAdapter.clear();
                                currentSchedules = schedules;
                                liveScheduleAdapter.addSchedules(schedules);
                            }
                            isLoading = false;
                            updateErrorMsg();
                        }
                    };
                    asyncTask.execute(currentSchedules, schedules);
                } else {
                    // The same reset, clear and refill sequence as above, done synchronously since
                    // no comparison is needed.
                    resetUpcomings();
                    liveScheduleAdapter.clear();
                    currentSchedules = schedules;
                    liveScheduleAdapter.addSchedules(schedules);
                    isLoading = false;
                    updateErrorMsg();
                }
            }

            // Leaves currentSchedules as it was. With data already shown the panel stays hidden;
            // with none, the error and refresh button appear.
            @Override
            public void getError() {
                isLoading = false;
                updateErrorMsg();
            }
        });
    }

    /**
     * Retries only when no schedules have ever loaded and no request is pending, then swaps the
     * error message for the spinner.
     */
    @Override
    public void notifyConnectivityChanged() {
        super.notifyConnectivityChanged();
        if (isNetworkConnect()) {
            if (currentSchedules == null && !isLoading) {
                updateSchedules();
                errorMessageContainer.setVisibility(View.GONE);
                emptyLoadingView.setVisibility(View.VISIBLE);
                emptyLoadingProgress.start();
            }
        }
    }

    /**
     * The adapter is created here rather than in onCreateView, so its sections survive re-creation
     * of the view. Setting isLoading makes the first panel update show the spinner.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveScheduleAdapter = new LiveScheduleAdapter(getContext(), 0);
        reminderHelper = ReminderHelper.getInstance(getContext());
        isLoading = true;
    }

    /**
     * Builds the optional action bar with the TV gradient, argument title and a back button that
     * pops the back stack. It then sets up the list with 8dp side padding and the loading panel.
     * When not embedded, it paints its own background and asks the host to hide navigation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.fragment_channel_list, container, false);
        Bundle args = getArguments();
        if (args.getBoolean(KEY_ENABLE_ACTIONBAR, false)) {
            View actionBar = fragmentLayout.findViewById(R.id.action_bar);
            actionBar.setVisibility(View.VISIBLE);
            int startColor = getResources().getColor(R.color.bg_actionbar_tv_start);
            int endColor = getResources().getColor(R.color.bg_actionbar_tv_end);
            FujiUiUtils.setHeaderColor(startColor, endColor, actionBar);
            TextView tvTitle = (TextView) actionBar.findViewById(R.id.tv_title);
            tvTitle.setText(args.getString(KEY_ACTION_TITLE, ""));

            View backButton = actionBar.findViewById(R.id.menu_item_back);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
        }

        listView = fragmentLayout.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        listView.setAdapter(liveScheduleAdapter);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        int padding = DisplayUtils.toPixels(getContext(), 8);
        listView.setPadding(padding, 0, padding, 0);
        initErrorLoading(fragmentLayout);
        // Cached for setCurrent; onDestroy reads the same argument directly.
        launchInternal = args.getBoolean(KEY_LAUNCH_INTERNAL, false);
        if (!launchInternal) {
            fragmentLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_tv));
            logScreenView();
            if (getActivity() instanceof MainActivityController) {
                ((MainActivityController) getActivity()).sendNavigationHideRequest(this);
            }
        }
        logScreenView();
        return fragmentLayout;
    }

    /**
     * Drops reminder registrations and, mirroring onCreateView, withdraws the navigation hide
     * request only when the fragment was not embedded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetUpcomings();
        Bundle args = getArguments();
        if (!args.getBoolean(KEY_LAUNCH_INTERNAL, false)) {
            if (getActivity() instanceof MainActivityController) {
                ((MainActivityController) getActivity()).removeNavigationHideRequest(this);
            }
        }

    }

    /**
     * Requests fresh schedules on every resume; an unchanged result of the same size leaves the
     * list as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSchedules();
    }

    /**
     * Called by ReminderHelper for registered uuids. Only videos from the current load are in the
     * map, so updates for any other uuid are ignored.
     */
    @Override
    public void onUpdate(String pstaid, boolean submit) {
        ProgramVideo video = upComingPrograms.get(pstaid);
        if (video != null)
            video.setSubmit(submit);
    }

    /**
     * Embedded pages log their screen view only when they become the current page, not on view
     * creation.
     */
    @Override
    public void setCurrent(boolean current) {
        if (launchInternal && current) {
            logScreenView();
        }
    }

    @Override
    public String getScreenName() {
        return "tvliveschedule";
    }

    /**
     * Every setter writes into one Bundle that build() attaches to the new fragment. A collection
     * id is needed for updateSchedules, and launch-internal defaults to false when never set.
     */
    public static class ArgsBuilder extends com.yahoo.mobile.client.android.newsabu.fragment.CommonFragment.ArgsBuilder<LiveScheduleFragment> {
        private final Bundle args = new Bundle();

        @Override
        public LiveScheduleFragment build() {
            LiveScheduleFragment fragment = new LiveScheduleFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        public LiveScheduleFragment.ArgsBuilder collectionId(String collectionId) {
            this.args.putString(KEY_COLLECTION_ID, collectionId);
            return this;
        }

        public LiveScheduleFragment.ArgsBuilder actionTitle(String actionTitle) {
            this.args.putString(KEY_ACTION_TITLE, actionTitle);
            return this;
        }

        public LiveScheduleFragment.ArgsBuilder enableActionBar(boolean enable) {
            this.args.putBoolean(KEY_ENABLE_ACTIONBAR, enable);
            return this;
        }


        public LiveScheduleFragment.ArgsBuilder launchInternal() {
            this.args.putBoolean(KEY_LAUNCH_INTERNAL, true);
            return this;
        }

    }

    /**
     * Keeps its items in three section lists, not ArrayAdapter's own storage. Every override used
     * here (add, addAll, clear, getCount, getItem, getPosition) works on those lists. Positions
     * run through lives, then todays, then upComings.
     */
    public class LiveScheduleAdapter extends ArrayAdapter<Program> {
        private final static int TYPE_CARD = 0;
        private final static int TYPE_HEADER_ROW = 1;
        private final static int TYPE_DIVIDER_ROW = 2;
        private final static int TYPE_COUNT = 3;
        /**
         * Today's programs whose first video type is "live".
         */
        private List<Program> lives = new ArrayList<>();
        /**
         * Today's programs whose first video is of any other type.
         */
        private List<Program> todays = new ArrayList<>();
        /**
         * Programs for which isToday is false, whatever their video type.
         */
        private List<Program> upComings = new ArrayList<>();

        public LiveScheduleAdapter(Context context, int resource) {
            super(context, resource);
        }

        /**
         * Flattens the schedules in order into the sections. Each add notifies the list, so one
         * call can fire many notifications.
         */
        public void addSchedules(List<Schedule> schedules) {
            for (Schedule schedule : schedules) {
                addAll(schedule.getProgramList());
            }
        }

        /**
         * Clears only the three section lists that getCount and getItem read, and tells the list
         * so, so an empty reload is shown. The registrations made in add() are released separately
         * by resetUpcomings().
         */
        @Override
        public void clear() {
            lives.clear();
            todays.clear();
            upComings.clear();
            notifyDataSetChanged();
        }

        /**
         * Sums the three sections, matching the offsets used by getItem and getItemViewType.
         */
        @Override
        public int getCount() {
            return lives.size() + todays.size() + upComings.size();
        }

        /**
         * With 2 lives, 3 todays and 2 upcomings, positions 0 to 2 are cards and 3 is a header.
         * Position 4 is a divider row, 5 is a header (the start of upComings) and 6 is a divider
         * row. The header text is chosen later from program.isToday.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < lives.size()) {
                return TYPE_CARD;
            } else if (position < lives.size() + todays.size()) {
                if (position == lives.size()) {
                    return TYPE_CARD;
                } else if (position == lives.size() + 1) {
                    return TYPE_HEADER_ROW;
                } else {
                    return TYPE_DIVIDER_ROW;
                }
            } else {
                if (position == lives.size() + todays.size()) {
                    return TYPE_HEADER_ROW;
                } else {
                    return TYPE_DIVIDER_ROW;
                }
            }
        }

        /**
         * Each row is a vertical LinearLayout whose last child is the content view, a card or a
         * medium row. Header and divider rows also hold a header TextView or divider wrapper as
         * the first child. A recycled container is kept and convertView is pointed at its last
         * child so the checks below test the old content view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout container = convertView == null ? new LinearLayout(getContext()) : (LinearLayout) convertView;
            if (convertView == null) {
                container.setOrientation(LinearLayout.VERTICAL);
            } else {
                convertView = container.getChildAt(container.getChildCount() - 1);
            }
            // The Program this container last showed, set at the end of getView, so a recycled
            // medium row is rebound only when its program changed.
            Object representProgram = container.getTag();
            Program program = getItem(position);
            // Assumes every program has at least one video; the first video's type decides the
            // click target here and the section in add().
            ProgramVideo programVideo = program.getVideoList().get(0);
            String videoType = programVideo.getVideoType();
            Content clickTarget = null;
            // "live" and "live-replay" open the first video. "live-upcoming" opens the last video
            // only when there are two or more. Every other case leaves the target null, which the
            // click listeners treat as no action.
            if ("live".equals(videoType) || "live-replay".equals(videoType)) {
                clickTarget = programVideo.getVideoContent();
            } else if ("live-upcoming".equals(videoType)) {
                List<ProgramVideo> videoList = program.getVideoList();
                if (videoList.size() > 1) {
                    clickTarget = videoList.get(videoList.size() - 1).getVideoContent();
                }
            }
            FrameLayout pressTarget = null;
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_CARD:
                    ProgramCardView cardView;
                    // A new card is built when there is no recyclable card, and the container is
                    // cleared first so a header or divider from an earlier row type does not stay
                    // above it. A recycled card keeps its listeners, colour and 8dp top padding.
                    if (convertView == null || !(convertView instanceof ProgramCardView)) {
                        container.removeAllViews();
                        cardView = new ProgramCardView(getContext());
                        pressTarget = cardView;
                        cardView.setReminderStateListener(reminderStateListener);
                        cardView.setOnClickListener(startVideoContentListener);
                        cardView.setBackgroundColor(getResources().getColor(R.color.char_coal_gray));
                        int padding = DisplayUtils.toPixels(getContext(), 8);
                        container.setPadding(0, padding, 0, 0);
                        container.addView(cardView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        cardView = (ProgramCardView) convertView;
                        pressTarget = cardView;
                    }
                    // Cards are rebound on every call, unlike medium rows which skip rebinding for
                    // the same program.
                    cardView.bind(program, startChatListener, startShareListener);
                    break;
                case TYPE_HEADER_ROW:
                    // A leading TextView is reused as the header. Any other first child is removed
                    // and a new header is inserted at index 0, above the content view.
                    View oldHeader = container.getChildAt(0);
                    TextView tvHeader;
                    if (oldHeader != null && oldHeader instanceof TextView) {
                        tvHeader = (TextView) oldHeader;
                    } else {
                        container.removeView(oldHeader);
                        tvHeader = new TextView(getContext());
                        tvHeader.setBackgroundColor(getResources().getColor(R.color.char_coal_gray));
                        tvHeader.setTextColor(getResources().getColor(R.color.cool_grey));
                        container.addView(tvHeader, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    tvHeader.setText(getContext().getString(program.isToday() ? R.string.tv_live_today : R.string.tv_live_upcoming));
                    if (convertView == null || !(convertView instanceof ProgramMediumRowView)) {
                        container.removeView(convertView);
                        ProgramMediumRowView rowView = new ProgramMediumRowView(getContext());
                        rowView.setReminderStateListener(reminderStateListener);
                        rowView.setOnClickListener(startVideoContentListener);
                        rowView.setBackgroundColor(getResources().getColor(R.color.char_coal_gray));
                        rowView.bind(program);
                        container.removeView(convertView);
                        container.addView(rowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rowView.bind(program);
                        pressTarget = rowView;
                    } else {
                        pressTarget = (ProgramMediumRowView) convertView;
                        if (representProgram != program)
                            ((ProgramMediumRowView) convertView).bind(program);
                    }
                    // The header takes the row's horizontal padding so their text lines up, with
                    // 8dp above and below; the container's 8dp top padding separates the sections.
                    int pading = DisplayUtils.toPixels(getContext(), 8);
                    tvHeader.setPadding(pressTarget.getPaddingLeft(), pading, pressTarget.getPaddingRight(), pading);
                    pading = DisplayUtils.toPixels(getContext(), 8);
                    container.setPadding(0, pading, 0, 0);
                    break;
                case TYPE_DIVIDER_ROW:
                    // Captured before the content view is replaced, so a card or header left in
                    // the container is detected below.
                    View oldDivider = container.getChildAt(0);
                    View divider;
                    if (convertView == null || !(convertView instanceof ProgramMediumRowView)) {
                        container.removeView(convertView);
                        ProgramMediumRowView rowView = new ProgramMediumRowView(getContext());
                        pressTarget = rowView;
                        rowView.setReminderStateListener(reminderStateListener);
                        rowView.setOnClickListener(startVideoContentListener);
                        rowView.bind(program);
                        rowView.setBackgroundColor(getResources().getColor(R.color.char_coal_gray));
                        container.addView(rowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        pressTarget = (ProgramMediumRowView) convertView;
                        if (representProgram != program)
                            ((ProgramMediumRowView) convertView).bind(program);
                    }
                    // A missing first child, a header or a card is replaced by a 2dp line inside a
                    // wrapper padded like the row. An existing divider wrapper is kept.
                    if (oldDivider == null || oldDivider instanceof TextView || oldDivider instanceof ProgramCardView) {
                        container.removeView(oldDivider);
                        divider = new View(getContext());
                        divider.setBackgroundColor(getContext().getResources().getColor(R.color.channel_divider));
                        FrameLayout dividerWrapper = new FrameLayout(getContext());
                        dividerWrapper.setPadding(pressTarget.getPaddingLeft(), 0, pressTarget.getPaddingRight(), 0);
                        dividerWrapper.setBackgroundColor(getResources().getColor(R.color.char_coal_gray));
                        dividerWrapper.addView(divider, FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.toPixels(getContext(), 2));
                        container.addView(dividerWrapper, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    // Divider rows sit flush against the row above, unlike cards and headers which
                    // get 8dp top padding.
                    container.setPadding(0, 0, 0, 0);
                    break;

            }
            // Every branch sets pressTarget. Its tags are always rewritten, and set to null when
            // there is no target, so a recycled view never keeps the previous row's Content or
            // uuid.
            if (pressTarget != null) {
                if (clickTarget == null) {
                    pressTarget.setTag(null);
                    pressTarget.setTag(R.id.uuid, null);
                } else {
                    pressTarget.setTag(clickTarget);
                    pressTarget.setTag(R.id.uuid, clickTarget.getUuid());
                }
                pressTarget.setTag(R.id.position, position);
            }
            container.setTag(program);
            return container;
        }

        /**
         * Registers upcoming first videos with ReminderHelper and the fragment's map by content
         * uuid, then files the program by isToday and "live" type. For example, a today
         * "live-upcoming" goes to todays and is registered, while a later-day "live" goes to
         * upComings.
         */
        @Override
        public void add(Program s) {
            ProgramVideo programVideo = s.getVideoList().get(0);
            if ("live-upcoming".equals(programVideo.getVideoType())) {
                Content content = programVideo.getVideoContent();
                reminderHelper.registerListener(content.getUuid(), LiveScheduleFragment.this);
                upComingPrograms.put(programVideo.getVideoContent().getUuid(), programVideo);
            }
            if (s.isToday()) {
                if ("live".equals(programVideo.getVideoType())) {
                    lives.add(s);
                } else {
                    todays.add(s);
                }
            } else {
                upComings.add(s);
            }
            this.notifyDataSetInvalidated();
        }

        /**
         * Routes each item through add() so registration and section sorting happen for every
         * program.
         */
        @Override
        public void addAll(Collection<? extends Program> collection) {
            for (Program s : collection)
                add(s);
        }

        /**
         * One type per constant: card, header row and divider row.
         */
        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * With 2 lives and 3 todays, position 4 maps to todays.get(2) and position 6 to
         * upComings.get(1).
         */
        @Override
        public Program getItem(int position) {
            if (position < lives.size()) {
                return lives.get(position);
            } else if (position < lives.size() + todays.size()) {
                return todays.get(position - lives.size());
            } else {
                return upComings.get(position - lives.size() - todays.size());
            }
        }

        /**
         * Searches the sections in order. An item found in none gives upComings.indexOf of -1, so
         * the result is lives.size() + todays.size() - 1.
         */
        @Override
        public int getPosition(Program item) {
            if (lives.indexOf(item) >= 0) {
                return lives.indexOf(item);
            } else if (todays.indexOf(item) >= 0) {
                return lives.size() + todays.indexOf(item);
            } else {
                return lives.size() + todays.size() + upComings.indexOf(item);
            }
        }

        /**
         * The varargs form also goes through add() so no item bypasses the section lists.
         */
        @Override
        public void addAll(Program... items) {
            for (int i = 0; i < items.length; i++)
                add(items[i]);
        }
    }
}
