/*
 * Shows today's TV program schedule and plays a program's videos when its row is tapped. onCreate
 * registers for the week list, bindWeekDays picks the day-0 entry and registers for that date's
 * schedule, and showSchedule fills the adapter. Listener registration lasts from onCreate to
 * onDestroy, while the views last only from onCreateView to onDestroyView, so data can arrive
 * while no view exists. updateState switches the overlay between spinner, retry message and
 * hidden, based on schedule and hasError. After an error, the retry button or returning
 * connectivity runs reload, which binds the week list again.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.tv24hours;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.fragment.ContentControlFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.tv24hours.Tv24HoursManager;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Program;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ProgramVideo;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Schedule;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.WeekDay;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.WeekDayList;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.ProgramMediumRowView;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.fuji.FujiProgressDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The "now playing" page of the TV screen: today's program schedule from Tv24HoursManager, one
 * row per program. Tapping a program plays its videos.
 */
public class VideoScheduleFragment extends CommonFragment implements TVMainFragment.IPageDelegator,
        Tv24HoursManager.WeekDayListListener, Tv24HoursManager.ScheduleListener {

    /** Day offset of today in the week list. */
    private static final int TODAY = 0;

    private Tv24HoursManager tv24HoursManager;
    private ProgramAdapter programAdapter;
    /**
     * The date whose schedule listener is registered, and null until a week list with a day-0
     * entry is bound. It filters schedule callbacks to that date and tells onDestroy what to
     * unregister.
     */
    @Nullable
    private String scheduleDate;
    /**
     * The last schedule shown. It outlives the view, so a recreated view hides the spinner at
     * once. An error is shown only while this is still null.
     */
    @Nullable
    private Schedule schedule;
    private boolean hasError;
    /**
     * Whether the page was selected at the last setCurrent. This lets the screen view be logged
     * only on a change from unselected to selected.
     */
    private boolean current;

    /**
     * errorContainer is cleared in onDestroyView, and updateState treats null as "no view", so
     * callbacks arriving between views touch no stale widgets.
     */
    private View errorContainer;
    private View errorMessageContainer;
    private TextView tvErrorMessage;
    private ImageView emptyLoadingView;
    private FujiProgressDrawable emptyLoadingProgress;

    public static VideoScheduleFragment newInstance() {
        VideoScheduleFragment fragment = new VideoScheduleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here rather than in onCreateView, so its programs survive view
        // recreation and a new ListView gets the already filled adapter.
        programAdapter = new ProgramAdapter(getContext());
        tv24HoursManager = Tv24HoursManager.getInstnace(getContext());
        tv24HoursManager.registerWeekDayList(this);
        // Starts today's fetch; the week list arrives with it.
        WeekDayList weekDayList = tv24HoursManager.getWeekDayList();
        // With no week list yet, the fragment waits for onUpdate(WeekDayList) to bind it.
        if (weekDayList != null) {
            bindWeekDays(weekDayList);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_channel_list, container, false);
        layout.findViewById(R.id.action_bar).setVisibility(View.GONE);

        ListView listView = layout.findViewById(R.id.listView);
        // Side padding of 8 dp and dividers of 1 dp, each turned into pixels for this screen by
        // DisplayUtils.
        int padding = DisplayUtils.toPixels(getContext(), 8);
        listView.setPadding(padding, 0, padding, 0);
        listView.setDividerHeight(DisplayUtils.toPixels(getContext(), 1));
        listView.setAdapter(programAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem may give null, and playProgram returns early in that case.
                playProgram(programAdapter.getItem(position));
            }
        });

        errorContainer = layout.findViewById(R.id.error_container);
        emptyLoadingView = errorContainer.findViewById(R.id.progress_bar);
        errorMessageContainer = errorContainer.findViewById(R.id.message_container);
        tvErrorMessage = errorContainer.findViewById(R.id.tvMessage);
        // Each view gets its own spinner drawable, and onDestroyView stops it.
        emptyLoadingProgress = new FujiProgressDrawable(getContext());
        emptyLoadingView.setImageDrawable(emptyLoadingProgress);
        errorContainer.findViewById(R.id.tvRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        // Called after every overlay widget is found, so a schedule or error that came in before
        // the view existed shows at once.
        updateState();
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (emptyLoadingProgress != null) {
            emptyLoadingProgress.stop();
        }
        // Only errorContainer is cleared because it alone is the sign updateState checks before
        // touching the other widgets.
        errorContainer = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Both listeners stay registered while the view
        // is gone, so the adapter keeps filling.
        tv24HoursManager.unRegisterWeekDayList(this);
        // A schedule listener exists only if bindWeekDays ran with a today entry.
        if (scheduleDate != null) {
            tv24HoursManager.unRegisterSchedule(scheduleDate, this);
        }
    }

    @Override
    public void setCurrent(boolean isCurrent) {
        // Logged only when the page becomes the selected one.
        if (isCurrent && !current) {
            Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
            params.addToStore("screen_name", getScreenName());
            logEvent(964319671L, "ScreenView", true, params);
        }
        // Example: setCurrent(true) twice logs once, while true, false, true logs twice.
        current = isCurrent;
    }

    @Override
    public String getScreenName() {
        return "tvnowplaying";
    }

    @Override
    public void notifyConnectivityChanged() {
        // Only a visible error triggers a reload. Connectivity returning while programs or the
        // spinner are shown changes nothing.
        if (isAdded() && isNetworkConnect() && hasError) {
            reload();
        }
    }

    /**
     * Clearing hasError first makes updateState show the spinner, or hide the overlay when a
     * schedule is already shown. If the manager still has no week list, onUpdate will bind it
     * later.
     */
    private void reload() {
        hasError = false;
        updateState();
        WeekDayList weekDayList = tv24HoursManager.getWeekDayList();
        if (weekDayList != null) {
            bindWeekDays(weekDayList);
        }
    }

    // Tv24HoursManager.WeekDayListListener
    @Override
    public void onUpdate(WeekDayList weekDayList) {
        // A callback for a fragment no longer added changes nothing. bindWeekDays will run again
        // on the next update or reload.
        if (!isAdded()) {
            return;
        }
        bindWeekDays(weekDayList);
    }

    @Override
    public void getError() {
        if (!isAdded()) {
            return;
        }
        // A failed week-list fetch counts as an error only if no schedule has been shown, so shown
        // programs stay up instead of the retry message.
        hasError = schedule == null;
        updateState();
    }

    // Tv24HoursManager.ScheduleListener
    @Override
    public void onUpdate(String date, Schedule schedule) {
        // Schedules for any other date are dropped. While scheduleDate is null, every date fails
        // equals and is dropped too.
        if (!isAdded() || !date.equals(scheduleDate)) {
            return;
        }
        showSchedule(schedule);
    }

    @Override
    public void getScheduleError(String date) {
        if (!isAdded() || !date.equals(scheduleDate)) {
            return;
        }
        // As with the week list, an error replaces the screen only when nothing has been shown
        // yet.
        hasError = schedule == null;
        updateState();
    }

    /**
     * Follows today's entry of the week list. A changed week list drops the manager's schedule
     * listeners, so the listener is registered again each time.
     */
    private void bindWeekDays(WeekDayList weekDayList) {
        // If the list held several entries with day 0, the last one would win, since the loop does
        // not stop at the first.
        WeekDay today = null;
        for (WeekDay weekDay : weekDayList.getWeekDays()) {
            if (weekDay.getDay() == TODAY) {
                today = weekDay;
            }
        }
        // Without a today entry nothing is registered, and the spinner stays until a later week
        // list has one.
        if (today == null) {
            return;
        }
        // The old date is unregistered only when today's date differs. The same date is simply
        // registered again, as the method comment requires.
        if (scheduleDate != null && !scheduleDate.equals(today.getDate())) {
            tv24HoursManager.unRegisterSchedule(scheduleDate, this);
        }
        scheduleDate = today.getDate();
        tv24HoursManager.registerSchedule(scheduleDate, this);
        // A cached schedule is shown at once. Otherwise the registered listener delivers it
        // through onUpdate(String, Schedule).
        Schedule cached = tv24HoursManager.getSchedule(today);
        if (cached != null) {
            showSchedule(cached);
        }
    }

    private void showSchedule(Schedule schedule) {
        this.schedule = schedule;
        hasError = false;
        // Notification is turned off so clear and addAll do not each redraw the list. The single
        // notifyDataSetChanged afterwards redraws it once.
        programAdapter.setNotifyOnChange(false);
        programAdapter.clear();
        programAdapter.addAll(schedule.getProgramList());
        programAdapter.notifyDataSetChanged();
        updateState();
    }

    /**
     * Shows the spinner until a schedule arrives, the retry message after an error, and nothing
     * once programs are shown.
     */
    private void updateState() {
        // Without a view there is nothing to switch, and onCreateView calls this again once the
        // widgets exist.
        if (errorContainer == null) {
            return;
        }
        // Example: with a schedule and no error the overlay is hidden. With hasError set it shows
        // the message, even over a schedule. With neither it shows the spinning progress.
        if (schedule != null && !hasError) {
            errorContainer.setVisibility(View.GONE);
            emptyLoadingProgress.stop();
        } else if (hasError) {
            errorContainer.setVisibility(View.VISIBLE);
            emptyLoadingView.setVisibility(View.GONE);
            emptyLoadingProgress.stop();
            tvErrorMessage.setText(R.string.tv_no_live_schedule);
            errorMessageContainer.setVisibility(View.VISIBLE);
        } else {
            errorContainer.setVisibility(View.VISIBLE);
            errorMessageContainer.setVisibility(View.GONE);
            emptyLoadingView.setVisibility(View.VISIBLE);
            emptyLoadingProgress.start();
        }
    }

    /**
     * Plays the program's videos from its current one. Programs other than the current one may
     * come without videos; those are fetched first.
     */
    private void playProgram(@Nullable final Program program) {
        // Playback is launched through MainActivityController, so any other host activity gets
        // nothing, and nothing is logged either.
        if (program == null || !(getActivity() instanceof MainActivityController)) {
            return;
        }
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("pstaid", program.getUuid());
        logEvent(964319671L, "tv_nowplaying_program_click", true, params);

        // Programs that already carry videos play from their current index, which launchVideos
        // keeps within range.
        if (program.getVideoList() != null && !program.getVideoList().isEmpty()) {
            launchVideos(program.getVideoList(), program.getCurrentIndex());
            return;
        }
        // The fetch asks for day TODAY at the program's start time and group. The videos it
        // returns are stored on the program, so a later tap plays at once, and playback starts
        // from the first video.
        tv24HoursManager.requestProgramVideos(TODAY, program.getStartTime(), program.getGroupId(),
                new Tv24HoursManager.RequestProgramVideosCallback() {
                    @Override
                    public void onGet(int weekDay, String startTime, String groupId, List<ProgramVideo> videos) {
                        if (isAdded() && videos != null && !videos.isEmpty()) {
                            program.setVideoList(videos);
                            launchVideos(videos, 0);
                        }
                    }

                    @Override
                    public void getError(int weekDay, String startTime, String groupId) {
                    }
                });
    }

    private void launchVideos(List<ProgramVideo> programVideos, int position) {
        if (!(getActivity() instanceof MainActivityController)) {
            return;
        }
        // Only videos with a content object are handed to the player.
        ArrayList<Content> videos = new ArrayList<>();
        for (ProgramVideo programVideo : programVideos) {
            if (programVideo.getVideoContent() != null) {
                videos.add(programVideo.getVideoContent());
            }
        }
        // With no playable content, nothing is launched.
        if (videos.isEmpty()) {
            return;
        }
        // Example: position 5 with 3 videos starts at 0, and so does -1. Position 2 with 3 videos
        // starts at 2.
        int start = position >= 0 && position < videos.size() ? position : 0;
        ContentControlFragment.launchForTV(start, videos,
                ContextCompat.getColor(getContext(), R.color.bg_actionbar_tv_start),
                ContextCompat.getColor(getContext(), R.color.bg_actionbar_tv_end),
                getActivity().getSupportFragmentManager(), (MainActivityController) getActivity());
    }

    /**
     * The resource id is 0 because getView builds every row in code.
     */
    private static class ProgramAdapter extends ArrayAdapter<Program> {

        ProgramAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let ListView recycle full rows and text lines separately.
            // getItemViewType returns only 0 and 1, which stay below this count.
            return 2;
        }

        /**
         * Programs with videos get a full row; the others (their videos not fetched yet) a line of
         * start time and title.
         */
        @Override
        public int getItemViewType(int position) {
            Program program = getItem(position);
            // Type 0 needs a non-empty video list. A null or empty list gives type 1.
            return program.getVideoList() != null && !program.getVideoList().isEmpty() ? 0 : 1;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            Program program = getItem(position);
            if (getItemViewType(position) == 1) {
                // A recycled view is reused only if it is the matching kind; otherwise a new one
                // is made.
                TextView line = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                int padding = DisplayUtils.toPixels(getContext(), 12);
                line.setPadding(padding, padding, padding, padding);
                line.setTextColor(ContextCompat.getColor(getContext(), R.color.cool_grey));
                line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.char_coal_gray));
                // Start time and title are joined with two spaces.
                line.setText(program.getStartTime() + "  " + program.getTitle());
                return line;
            }
            ProgramMediumRowView row = convertView instanceof ProgramMediumRowView
                    ? (ProgramMediumRowView) convertView : new ProgramMediumRowView(getContext());
            row.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.char_coal_gray));
            // Full rows get their content from ProgramMediumRowView.bind.
            row.bind(program);
            return row;
        }
    }
}
