/*
 * Runs the TV-guide network fetches on one shared four-thread pool and delivers each result on the
 * main thread, either to a per-call callback or to registered listeners. Week-day lists and
 * per-date schedules are cached behind soft or weak references; each fetch result is compared with
 * the cache by equals, and listeners are told only when it differs. Getters such as getSchedule
 * and getWeekDayList start a refresh and return at once whatever cached value is still reachable,
 * so fresh data arrives later through listeners. Category load-more and navigation fetches are
 * shared: callers that arrive while a fetch is pending join one StubHolder, and each gets its own
 * Stub to cancel. Program video lists live in videosMap under keys built from uuid, day, start
 * time and group, so schedule refreshes can reattach them.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Avatar;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Channel;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelCategory;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelOverview;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.LatestFollowedChannel;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ParentInfo;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Program;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ProgramVideo;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Schedule;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.WeekDay;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.WeekDayList;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.ChannelCategoryFetchTask;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.ChannelContentFetchTask;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.ChannelContentLoadmoreTask;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.ChannelFollowingInfoFetchTask;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.ChannelOverviewFetchTask;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.ChannelOverviewLoadmoreTask;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.EcProductFetchTask;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.FollowedChannelFetchTask;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.FollowedLatestVideoTask;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.LiveSchedulesFetchTask;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.NavigationChannelFetchTask;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.ProgramFetchTask;
import com.yahoo.mobile.client.android.newsabu.tv24hours.task.TvScheduleFetchTask;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Tv24Hours 管理类
 * 
 * 
 */
public class Tv24HoursManager {
    /**
     * Created lazily by getInstnace and shared by every caller afterwards.
     */
    private static Tv24HoursManager sInstnace;
    private static final String TAG = "Tv24HoursManager";
    /**
     * Told about week-day list changes and failures; registerWeekDayList adds each listener at
     * most once.
     */
    private List<WeekDayListListener> weekDayListListeners = new ArrayList<Tv24HoursManager.WeekDayListListener>();
    private List<IChannelOverviewListener> channelOverviewListeners = new ArrayList<Tv24HoursManager.IChannelOverviewListener>();
    /**
     * Soft reference to the last week-day list. A null or cleared reference means nothing is
     * cached, so the next fetch counts as an update.
     */
    private SoftReference<WeekDayList> weekDayListWeakRef;
    /**
     * Once this reference is cleared, the next overview fetch always notifies listeners, even if
     * the data has not changed.
     */
    private WeakReference<ChannelOverview> channelOverviewReference;
    /**
     * Every task in this class runs here, so at most POOL_SIZE fetches run at once and the rest
     * wait in the queue.
     */
    private Executor executor = Executors.newFixedThreadPool(POOL_SIZE);
    /**
     * Schedule listeners keyed by the exact date string. updateWeekDayList clears the whole map
     * when the week-day list changes.
     */
    private Map<String, List<ScheduleListener>> scheduleListenerMap = new HashMap<String, List<ScheduleListener>>();
    /**
     * A missing or cleared entry for a date makes the next fetch of that date count as new.
     */
    private Map<String, WeakReference<Schedule>> scheduleMap = new HashMap<String, WeakReference<Schedule>>();
    /**
     * Keys are the strings "uuid;day;startTime;groupId". For uuid "a", day 1, start "20:00" and
     * group "g" the key is "a;1;20:00;g". Current programs in requestSchedule and every
     * requestProgramVideos result write here; requestSchedule reads it back for programs that are
     * not current.
     */
    private Map<String, WeakReference<List<ProgramVideo>>> videosMap = new HashMap<String, WeakReference<List<ProgramVideo>>>();
    private Context context;
    /**
     * Filled only by a successful navigation fetch; getNavigation reads it without fetching.
     */
    private SoftReference<List<ChannelCategory>> navChannelCategoriesRef;
    /**
     * Holder of the navigation fetch in flight, or null when none is pending.
     */
    private StubHolder navigationStubHolder;
    /**
     * One holder per category that has a load-more fetch in flight. Lookups go through the
     * category's equals and hashCode, and weak keys let entries go once a category is no longer
     * referenced.
     */
    private WeakHashMap<ChannelCategory, StubHolder> stubHolderMap = new WeakHashMap<ChannelCategory, StubHolder>();
    private static final int POOL_SIZE = 4;

    private Tv24HoursManager(Context context) {
        // Keeps only the application context, so the singleton does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    public static Tv24HoursManager getInstnace(@NonNull Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (sInstnace == null) {
            sInstnace = new Tv24HoursManager(context);
        }
        return sInstnace;
    }

    private void notifyGetScheduleError(String date) {
        // Only listeners registered under this exact date string hear of the failure.
        List<ScheduleListener> listeners = scheduleListenerMap.get(date);
        if (listeners != null) {
            for (ScheduleListener scheduleListener : listeners) {
                scheduleListener.getScheduleError(date);
            }
        }
    }

    private void notifyGetWeekDayError() {
        // Fired only when a schedule fetch fails and no cached week-day list is left to map the
        // day offset to a date.
        for (WeekDayListListener weekDayListListener : weekDayListListeners) {
            weekDayListListener.getError();
        }
    }

    private void notifyScheduleChange(Schedule schedule) {
        String date = schedule.getDate();
        List<ScheduleListener> listeners = scheduleListenerMap.get(date);
        if (listeners != null) {
            for (ScheduleListener scheduleListener : listeners) {
                scheduleListener.onUpdate(date, schedule);
            }
        }
    }

    private void notifyWeekDayListChange(WeekDayList weekDayList) {
        for (WeekDayListListener weekDayListListener : weekDayListListeners) {
            weekDayListListener.onUpdate(weekDayList);
        }
    }

    /**
     * The fetch runs on the pool; onPostExecute runs on the main thread, which is where the cache
     * and listeners are touched.
     */
    private void requestChannelOverview() {
        new ChannelOverviewFetchTask() {
            @Override
            public void onPostExecute(ChannelOverview channelOverview) {
                super.onPostExecute(channelOverview);

                boolean notify = false;
                // With nothing cached, any result counts as new, including null. A failed first
                // fetch therefore reaches listeners as getError.
                if (channelOverviewReference == null || channelOverviewReference.get() == null) {
                    channelOverviewReference = new WeakReference<ChannelOverview>(channelOverview);
                    notify = true;
                } else {
                    // With a cached overview, listeners hear of a result only when it differs by
                    // equals, so a repeated identical response is silent.
                    notify = !channelOverviewReference.get().equals(channelOverview);
                    if (notify) {
                        channelOverviewReference = new WeakReference<ChannelOverview>(channelOverview);
                    }
                }

                if (notify) {
                    for (IChannelOverviewListener channelOverviewListener : channelOverviewListeners) {
                        if (channelOverview == null) {
                            channelOverviewListener.getError();
                        } else {
                            channelOverviewListener.onUpdate(channelOverview);
                        }
                    }
                }
            };
        }.executeOnExecutor(executor);
    }

    /**
     * offsetDay is both the task parameter and part of each video key; getWeekDayList always
     * passes 0.
     */
    private void requestSchedule(final int offsetDay) {
        new TvScheduleFetchTask(this.context) {

            @Override
            public void onPostExecute(TvScheduleFetchTask.ReturnValue reterValue) {
                // A null return value is treated as a failed fetch and handled in the else branch
                // below.
                if (reterValue != null) {
                    WeekDayList currentWeekDayList = reterValue.getWeekDayList();
                    boolean updateWeekDayList = false;
                    if (currentWeekDayList != null) {// 有weekDayList

                        // May also clear every cached schedule and schedule listener when the list
                        // differs from the cached one.
                        updateWeekDayList = updateWeekDayList(currentWeekDayList);

                    }

                    boolean updateSchedule = false;

                    Schedule schedule = reterValue.getSchedule();
                    // Assumes a non-null return value always carries a schedule with a program
                    // list.
                    List<Program> programList = schedule.getProgramList();

                    for (Program program : programList) {
                        String videoListKey = StringUtils.join(new String[] { program.getUuid(), ";",
                                Integer.toString(offsetDay), ";", program.getStartTime(), ";", program.getGroupId() });
                        // A current program's freshly fetched videos are stored. Any other program
                        // gets the list cached under the same key, or null if there is none or it
                        // was collected; that replaces whatever list the response carried.
                        if (program.isCurrent()) {
                            videosMap.put(videoListKey, new WeakReference<List<ProgramVideo>>(program.getVideoList()));
                        } else {
                            WeakReference<List<ProgramVideo>> reference = videosMap.get(videoListKey);
                            List<ProgramVideo> videos = null;
                            if (reference != null) {
                                videos = reference.get();
                            }
                            program.setVideoList(videos);
                        }
                    }

                    // Runs after the video lists are restored, so the equals check and the cache
                    // both see the merged programs.
                    updateSchedule = updateSchedule(schedule);

                    // Week-day listeners are notified before schedule listeners for the same
                    // response.
                    if (updateWeekDayList) {
                        notifyWeekDayListChange(currentWeekDayList);
                    }
                    if (updateSchedule) {
                        notifyScheduleChange(schedule);
                    }
                } else {
                    // On failure, the cached week-day list is used to find the date for offsetDay.
                    if (weekDayListWeakRef != null && weekDayListWeakRef.get() != null) {// WeekDayList缓存没被回收

                        List<WeekDay> weekDays = weekDayListWeakRef.get().getWeekDays();
                        WeekDay currWeekDay = null;
                        // The loop does not stop at the first match, so the last week day with
                        // this offset wins.
                        for (WeekDay weekDay : weekDays) {
                            if (weekDay.getDay() == offsetDay) {
                                currWeekDay = weekDay;
                            }
                        }
                        if (currWeekDay != null) {
                            WeakReference<Schedule> weakReference = scheduleMap.get(currWeekDay.getDate());
                            // An error is reported only when no schedule is cached for that date;
                            // a cached schedule stays on screen without an error.
                            if (weakReference == null || weakReference.get() == null) {
                                notifyGetScheduleError(currWeekDay.getDate());
                            }

                        }

                    } else {
                        // With no cached week-day list there is no date to report under, so
                        // week-day listeners get the error instead.
                        notifyGetWeekDayError();
                    }
                }

                super.onPostExecute(reterValue);
            };
        }.executeOnExecutor(executor, offsetDay);
    }

    /**
     * 
     * @param weekdDayList
     * 
     * @return WeekDayList是否有更新
     */
    private boolean updateWeekDayList(WeekDayList weekdDayList) {
        boolean weekDayListUpdate;
        // A first load, or a list the collector has cleared, always counts as an update.
        if (weekDayListWeakRef == null || weekDayListWeakRef.get() == null) {// 第一次
            weekDayListUpdate = true;
        } else {
            weekDayListUpdate = !weekDayListWeakRef.get().equals(weekdDayList);
        }

        // 替换新的weedDayList
        if (weekDayListUpdate) {
            // Skipped only on the very first load. Once any list has been cached, even if it was
            // since collected, a new list drops all cached schedules and schedule listeners, so
            // views must register again for the new dates.
            if (weekDayListWeakRef != null) {
                scheduleMap.clear();
                scheduleListenerMap.clear();
            }
            weekDayListWeakRef = new SoftReference<WeekDayList>(weekdDayList);
        }
        return weekDayListUpdate;
    }

    private boolean updateSchedule(Schedule schedule) {
        boolean updateSchedule;
        String date = schedule.getDate();
        WeakReference<Schedule> scheduleReference = scheduleMap.get(date);
        // A missing or collected cache entry makes any fetched schedule count as new.
        if (scheduleReference == null || scheduleReference.get() == null) {
            updateSchedule = true;
        } else {
            Schedule cacheSchedule = scheduleReference.get();
            updateSchedule = !cacheSchedule.equals(schedule);

        }
        // 替换新的schedule
        if (updateSchedule) {
            scheduleMap.put(date, new WeakReference<Schedule>(schedule));
        }
        return updateSchedule;
    }

    /**
     * Returns the cached overview before the fetch finishes, or null; the fresh value reaches
     * registered overview listeners.
     */
    public ChannelOverview getChannelOverview() {
        requestChannelOverview();
        return channelOverviewReference != null ? channelOverviewReference.get() : null;
    }

    /**
     * The callback may be null. A null task result is reported as getError.
     */
    public void getFollowedLatestVideos(final IFollowedLatestVideoCallback callback) {
        new FollowedLatestVideoTask() {

            @Override
            public void onPostExecute(List<LatestFollowedChannel> result) {
                super.onPostExecute(result);
                if (callback != null) {
                    if (result != null) {
                        callback.onGet(result);
                    } else {
                        callback.getError();
                    }
                }
            }

        }.executeOnExecutor(executor);
    }

    /**
     * Never fetches. Returns null until loadNavigation has succeeded, or after the soft reference
     * is cleared.
     */
    public List<ChannelCategory> getNavigation() {
        return navChannelCategoriesRef == null ? null : navChannelCategoriesRef.get();
    }

    /**
     * Returns the schedule cached for this week day's date, or null. The refreshed schedule goes
     * to ScheduleListeners registered for that date.
     */
    public Schedule getSchedule(WeekDay weekDay) {
        requestSchedule(weekDay.getDay());

        WeakReference<Schedule> scheduleReference = scheduleMap.get(weekDay.getDate());

        return scheduleReference == null ? null : scheduleReference.get();
    }

    /**
     * Day 0 is requested because the schedule response carries the week-day list.
     */
    public WeekDayList getWeekDayList() {
        requestSchedule(0);
        return weekDayListWeakRef == null ? null : weekDayListWeakRef.get();
    }

    /**
     * The callback gets the channel together with its live programs; a null result becomes
     * getError.
     */
    public void loadChannelContent(String channelUuid, final IChannelContentCallback callback) {
        new ChannelContentFetchTask(context) {

            @Override
            public void onPostExecute(Value result) {
                super.onPostExecute(result);

                if (callback != null) {
                    if (result != null) {
                        callback.onGet(result.getChannel(), result.getLives());
                    } else {
                        callback.getError();
                    }
                }
            }

        }.executeOnExecutor(executor, channelUuid);
    }

    /**
     * offset and limit are passed to the task as strings.
     */
    public void loadChannelContentVideo(String uuid, int offset, int limit,
            final IChannelContentVideoCallback callback) {

        new ChannelContentLoadmoreTask() {

            @Override
            public void onPostExecute(List<Content> result) {
                super.onPostExecute(result);
                if (callback != null) {
                    if (result != null) {
                        callback.onGet(result);
                    } else {
                        callback.getError();
                    }
                }
            }

        }.executeOnExecutor(executor, uuid, String.valueOf(offset), String.valueOf(limit));
    }

    public void loadChannelFollowingInfo(String channelUuid, int offset, int limit,
            final IChannelFollowingInfoCallback callback) {
        new ChannelFollowingInfoFetchTask(context) {

            @Override
            public void onPostExecute(Value result) {
                super.onPostExecute(result);
                if (callback != null) {
                    if (result != null) {
                        callback.onGet(result.getFollowers(), result.getTotal());
                    } else {
                        callback.getError();
                    }
                }
            }

        }.executeOnExecutor(executor, new ChannelFollowingInfoFetchTask.Param(channelUuid, offset, limit));
    }

    /**
     * The page size is fixed at 10. hasMore is true only for a full page: 10 results give true, 7
     * give false. parentInfo is always null here.
     */
    public void loadFollowedChannels(int offset, final IChannelRequestCallback callback) {

        new FollowedChannelFetchTask() {

            @Override
            public void onPostExecute(List<Channel> result) {
                super.onPostExecute(result);
                if (callback != null) {
                    if (result != null) {
                        callback.onGet(result, null, result.size() >= 10 ? true : false);
                    } else {
                        callback.getError();
                    }
                }
            }

        }.executeOnExecutor(executor, offset, 10);

    }

    /**
     * A null result becomes getError; otherwise the schedules list goes to the callback as
     * returned.
     */
    public void loadLiveSchedule(String uuid, final ISchedulesRequestCallback callback) {
        new LiveSchedulesFetchTask(context) {

            @Override
            public void onPostExecute(List<Schedule> result) {
                super.onPostExecute(result);
                if (callback != null) {
                    if (result != null) {
                        callback.onGet(result);
                    } else {
                        callback.getError();
                    }
                }
            }

        }.executeOnExecutor(executor, uuid);
    }

    /**
     * Loads the next page of a category's channels, using the current channel count as offset:
     * with 20 channels loaded the request is offset 20, limit 10. If a fetch for the category is
     * already pending, the caller joins it instead of starting another.
     */
    public Stub loadMore(final ChannelCategory channelCategory, final IChannelRequestCallback listener) {
        StubHolder stubHolder = stubHolderMap.get(channelCategory);
        if (stubHolder == null) {
            List<Channel> channels = channelCategory.getChannels();
            int offet = channels == null ? 0 : channels.size();
            ChannelCategoryFetchTask task = new ChannelCategoryFetchTask() {

                @Override
                public void onCancelled() {
                    super.onCancelled();
                    StubHolder stubHolder = stubHolderMap.remove(channelCategory);
                    if (stubHolder != null) {
                        stubHolder.stubSet.clear();
                    }
                }

                @Override
                public void onPostExecute(Value result) {
                    super.onPostExecute(result);
                    boolean hasMore = false;
                    List<Channel> resultList = null;
                    if (result != null) {
                        resultList = result.getChannels();
                        // A full page of 10 channels means more may follow.
                        hasMore = resultList.size() >= 10;
                        List<Channel> currChannels = channelCategory.getChannels();
                        // The first page becomes the category's list itself.
                        if (currChannels == null) {
                            channelCategory.setChannels(resultList);
                        } else {
                            int size = resultList.size();
                            int currSize = currChannels.size();
                            if (size > 0 && currSize > 0) {
                                // If the new page ends with the same channel uuid as the current
                                // list, the page is treated as a repeat and emptied. Callers then
                                // get onGet with an empty list, while hasMore keeps the value
                                // computed from the original size.
                                if (resultList.get(resultList.size() - 1).getUuid()
                                        .equals(currChannels.get(currChannels.size() - 1).getUuid())) {// 防止数据没有更新，重复请求数据
                                    resultList.clear();
                                }
                            }
                            // Appends in place, so the category object held by callers is changed
                            // directly.
                            currChannels.addAll(resultList);
                        }
                        ParentInfo parentInfo = result.getParentInfo();
                        if (parentInfo != null) {
                            channelCategory.setParentInfo(parentInfo);
                        }
                    }
                    // The holder is removed before callbacks run, so a callback that calls
                    // loadMore starts a new fetch rather than joining this finished one.
                    StubHolder stubHolder = stubHolderMap.remove(channelCategory);// 去除这个缓存
                    if (stubHolder != null && (!stubHolder.isCanceled())) {

                        Iterator<Stub> iterator = stubHolder.stubSet.iterator();
                        while (iterator.hasNext()) {
                            Stub stub = iterator.next();
                            // Each stub is removed before its callback runs, and stubs cancelled
                            // by callers are skipped.
                            iterator.remove();
                            if (!stub.isCancelled() && stub.callback != null) {
                                if (result != null) {
                                    ((IChannelRequestCallback) stub.callback).onGet(resultList, result.getParentInfo(),
                                            hasMore);
                                } else {
                                    stub.callback.getError();
                                }
                            }
                        }

                    }
                }

            };
            // executeOnExecutor is called on the main thread, so onPostExecute cannot run before
            // the holder below is stored in the map.
            task.executeOnExecutor(executor, new ChannelCategoryFetchTask.Param(channelCategory.getUuid(), offet, 10));
            stubHolder = new StubHolder(task);
            stubHolderMap.put(channelCategory, stubHolder);
        }

        // 返回一个标记，调用者可以方便的取消调
        Stub stub = new Stub(stubHolder, listener);
        stubHolder.addStub(stub);
        return stub;
    }

    /**
     * A Stub is returned whenever a fetch is started or already pending; calls made while a fetch
     * is pending share it and each gets its own Stub. When categories are cached, the callback runs
     * synchronously and null is returned.
     */
    public Stub loadNavigation(final INavigationRequestCallback callback) {

        List<ChannelCategory> hits = getNavigation();
        if (hits == null) {
            // A task starts only when no navigation fetch is pending; otherwise the caller joins
            // the existing holder.
            if (navigationStubHolder == null) {
                AsyncTask<Void, Void, List<ChannelCategory>> task = new NavigationChannelFetchTask() {
                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        // Clearing the holder lets the next loadNavigation start a new fetch.
                        if (navigationStubHolder != null) {
                            navigationStubHolder.stubSet.clear();
                            navigationStubHolder = null;
                        }
                    }

                    @Override
                    public void onPostExecute(List<ChannelCategory> result) {
                        super.onPostExecute(result);
                        if (result != null) {
                            // Only a successful result is cached, so after a failure the next call
                            // fetches again.
                            navChannelCategoriesRef = new SoftReference<List<ChannelCategory>>(result);
                        }
                        if (navigationStubHolder != null && !navigationStubHolder.isCanceled()) {

                            Iterator<Stub> iterator = navigationStubHolder.stubSet.iterator();
                            while (iterator.hasNext()) {
                                Stub stub = iterator.next();
                                iterator.remove();
                                if (!stub.isCancelled() && stub.callback != null) {
                                    if (result != null) {
                                        ((INavigationRequestCallback) stub.callback).onGet(result);
                                    } else {
                                        stub.callback.getError();
                                    }
                                }
                            }
                            // Later calls then hit the cache, or start over if the fetch failed.
                            navigationStubHolder = null;
                        }

                    }

                };
                task.executeOnExecutor(executor);
                navigationStubHolder = new StubHolder(task);
            }
            Stub stub = new Stub(navigationStubHolder, callback);
            navigationStubHolder.addStub(stub);
            return stub;
        } else {
            // A cache hit calls back synchronously and returns no Stub.
            if (callback != null) {
                callback.onGet(hits);
            }
        }
        return null;
    }

    /**
     * Every call starts its own task. The returned Stub is never added to the holder's set, so
     * cancelling it finds the set empty and cancels the task at once; a cancelled task skips
     * onPostExecute, so the callback is not called.
     */
    public Stub loadProduct(String tvProgramId, final IEcProductRequestCallback callback) {
        AsyncTask<String, Void, EcProductFetchTask.Value> task = new EcProductFetchTask() {

            @Override
            public void onPostExecute(Value result) {
                super.onPostExecute(result);
                if (callback != null) {
                    if (result != null) {
                        callback.onGet(result);
                    } else {
                        callback.getError();
                    }
                }
            }

        };
        StubHolder stubHolder = new StubHolder(task);

        task.executeOnExecutor(executor, tvProgramId);
        return new Stub(stubHolder, callback);
    }

    /**
     * A null result becomes getError; the page of categories otherwise goes to the callback
     * unchanged.
     */
    public void loadmoreChannelCategories(int offset, int limit,
            final IChannelCateogryRequestCallback callback) {
        new ChannelOverviewLoadmoreTask() {

            @Override
            public void onPostExecute(List<ChannelCategory> result) {
                super.onPostExecute(result);
                if (callback != null) {
                    if (result != null) {
                        callback.onGet(result);
                    } else {
                        callback.getError();
                    }
                }
            };

        }.executeOnExecutor(executor, new ChannelOverviewLoadmoreTask.Param(offset, limit));
    }

    /**
     * Registering a listener that is already present has no effect.
     */
    public void registerChannelOverlay(IChannelOverviewListener listener) {
        if (!channelOverviewListeners.contains(listener)) {
            channelOverviewListeners.add(listener);
        }
    }

    /**
     * The list for a date is created on its first registration. updateWeekDayList may discard it,
     * so callers must register again after the week-day list changes.
     */
    public void registerSchedule(String date, ScheduleListener listener) {
        List<ScheduleListener> listeners = scheduleListenerMap.get(date);
        if (listeners == null) {
            listeners = new ArrayList<Tv24HoursManager.ScheduleListener>();
            scheduleListenerMap.put(date, listeners);
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerWeekDayList(WeekDayListListener weekDayListListener) {
        if (!weekDayListListeners.contains(weekDayListListener)) {
            weekDayListListeners.add(weekDayListListener);
        }
    }

    /**
     * The key uses the response's uuid with the caller's weekDay, startTime and groupId, in the
     * format requestSchedule reads. A later schedule refresh at the same offset can therefore
     * reattach these videos to a program that is not current.
     */
    public void requestProgramVideos(final int weekDay, final String startTime, final String groupId,
            final RequestProgramVideosCallback programVideosCallback) {
        AsyncTask<ProgramFetchTask.Param, Void, Program> asyncTask = new ProgramFetchTask() {
            @Override
            public void onPostExecute(Program program) {
                super.onPostExecute(program);
                if (program != null) {
                    List<ProgramVideo> programVideos = program.getVideoList();
                    String videoListKey = StringUtils.join(new String[] { program.getUuid(), ";",
                            Integer.toString(weekDay), ";", startTime, ";", groupId });
                    videosMap.put(videoListKey, new WeakReference<List<ProgramVideo>>(programVideos));
                    if (programVideosCallback != null) {
                        programVideosCallback.onGet(weekDay, startTime, groupId, programVideos);
                    }
                } else {
                    if (programVideosCallback != null) {
                        programVideosCallback.getError(weekDay, startTime, groupId);
                    }
                }
            }
        };

        ProgramFetchTask.Param param = new ProgramFetchTask.Param(weekDay, startTime, groupId);
        asyncTask.executeOnExecutor(executor, param);

    }

    public void unRegisterChannelOverlay(IChannelOverviewListener listener) {
        channelOverviewListeners.remove(listener);
    }

    /**
     * An emptied list stays in the map under its date.
     */
    public void unRegisterSchedule(String date, ScheduleListener listener) {
        List<ScheduleListener> listeners = scheduleListenerMap.get(date);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void unRegisterWeekDayList(WeekDayListListener weekDayListListener) {
        weekDayListListeners.remove(weekDayListListener);
    }

    /**
     * Caller's handle on a request. Cancelling it suppresses its own callback without stopping a
     * fetch that other stubs still wait on.
     */
    public static class Stub {

        /**
         * Marks this stub so the delivery loops skip it, then removes it from its holder; the task
         * stops only when no stubs remain.
         */
        public void cancel(boolean mayInterruptIfRunning) {
            canceled = true;
            stubHolder.cancel(this);

        }

        public boolean isCancelled() {
            return canceled;
        }

        private final StubHolder stubHolder;

        private Stub(StubHolder stubHolder, IRequestCallback callback) {
            this.stubHolder = stubHolder;
            this.canceled = false;
            this.callback = callback;

        }

        private boolean canceled;
        private @Nullable
        IRequestCallback callback;
    }

    /**
     * Ties one AsyncTask to the stubs waiting on it; the delivery code drains stubSet on
     * completion.
     */
    public static class StubHolder {
        public Set<Stub> stubSet;

        private final AsyncTask task;

        private void addStub(Stub stub) {
            stubSet.add(stub);
        }

        /**
         * With two callers joined, the first cancel leaves the task running and the second calls
         * cancel(true) on it.
         */
        private void cancel(Stub stub) {
            this.stubSet.remove(stub);
            if (this.stubSet.size() == 0) {
                this.task.cancel(true);
            }
        }

        /**
         * Reflects only the task's own cancelled state, not whether any stubs remain.
         */
        private boolean isCanceled() {
            return task.isCancelled();
        }

        private StubHolder(AsyncTask task) {
            this.task = task;
            this.stubSet = new HashSet<Stub>();
        }

    }

    public static interface IChannelCateogryRequestCallback extends IRequestCallback {
        void onGet(List<ChannelCategory> hits);
    }

    public static interface IChannelContentCallback extends IRequestCallback {
        void onGet(Channel channel, List<Program> lives);
    }

    public static interface IChannelContentVideoCallback extends IRequestCallback {
        void onGet(List<Content> videos);
    }

    public static interface IChannelFollowingInfoCallback extends IRequestCallback {
        void onGet(List<Avatar> followers, int total);
    }

    public static interface IChannelOverviewListener extends IRequestCallback {

        void onUpdate(ChannelOverview overview);

    }

    public static interface IChannelRequestCallback extends IRequestCallback {

        void onGet(List<Channel> channelList, ParentInfo parentInfo, boolean hasMore);

    }

    public static interface IEcProductRequestCallback extends IRequestCallback {
        void onGet(EcProductFetchTask.Value result);

    }

    public static interface IFollowedLatestVideoCallback extends IRequestCallback {
        void onGet(List<LatestFollowedChannel> latestFollowedChannels);

    }

    public static interface INavigationRequestCallback extends IRequestCallback {
        void onGet(List<ChannelCategory> hits);

    }

    /**
     * Failure hook for the callback types here; RequestProgramVideosCallback and ScheduleListener
     * do not extend it.
     */
    public static interface IRequestCallback {
        void getError();
    }

    public static interface ISchedulesRequestCallback extends IRequestCallback {
        void onGet(List<Schedule> schedules);

    }

    /**
     * Echoes the request arguments back, so a caller with several requests in flight can match
     * each answer.
     */
    public static interface RequestProgramVideosCallback {
        void onGet(int weekDay, String startTime, String groupId, List<ProgramVideo> videos);

        void getError(int weekDay, String startTime, String groupId);

    }

    /**
     * Registered per date string through registerSchedule and dropped when the week-day list
     * changes.
     */
    public static interface ScheduleListener {

        void onUpdate(String date, Schedule schedule);

        void getScheduleError(String date);

    }

    /**
     * getError is fired when a schedule fetch fails and no week-day list is cached.
     */
    public static interface WeekDayListListener extends IRequestCallback {

        void onUpdate(WeekDayList weekDayList);

    }

}
