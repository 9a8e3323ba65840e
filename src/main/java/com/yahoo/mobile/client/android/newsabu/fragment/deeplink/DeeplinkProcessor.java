/*
 * Base class for deep-link handlers: a subclass supplies the tab to switch to and the page-opening
 * logic. This class keeps the incoming Intent, works out whether a notification or reminder
 * started it, and offers launchers for channel, live schedule, youcard and youcard list pages. The
 * fragment launchers need the activity to be a MainActivityController. The live schedule and
 * youcard launchers add their fragment to its container with slide animations and a back-stack
 * entry, and return false instead of throwing when they cannot.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.activity.YouCardListActivity;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.fragment.tv24hours.ChannelContentFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.tv24hours.LiveScheduleFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.youcard.YouCardFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public abstract class DeeplinkProcessor {

    /**
     * Tab ID sentinels: NONE and DEFAULT are negative, apart from the non-negative tab numbers
     * that subclasses pass to TargetTab.
     */
    public static final int NONE = -2;
    public static final int DEFAULT = -1;
    @Retention(RetentionPolicy.SOURCE)
    public @interface Tab {
    }

    /**
     * Values for triggerBy; subclasses compare it with TRIGGER_BY_NOTIFICATION when they launch
     * content.
     */
    public static final int TRIGGER_BY_DEFAULT = 0;
    public static final int TRIGGER_BY_NOTIFICATION = 1;

    @IntDef({TRIGGER_BY_DEFAULT, TRIGGER_BY_NOTIFICATION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TriggerBy {
    }

    /**
     * Indexes into the path segments of {@link Intent#getData()}.
     */
    public static final int DEEP_LINK_DATA_SIZE = 2;
    public static final int DEEP_LINK_INDEX_LINK = 0;
    public static final int DEEP_LINK_INDEX_UUID = 1;

    public final Intent intent;
    public int triggerBy = TRIGGER_BY_DEFAULT;

    /**
     * Either of the two notification or reminder actions sets triggerBy to
     * TRIGGER_BY_NOTIFICATION. Any other action, including null, keeps the default, since equals
     * is called on the constant.
     */
    public DeeplinkProcessor(@NonNull Intent realIntent) {
        this.intent = realIntent;
        String action = realIntent.getAction();
        if ("com.yahoo.mobile.common.util.ACTION_NOTIFICATION".equals(action)
                || "com.yahoo.mobile.common.util.ACTION_REMINDER".equals(action)) {
            triggerBy = TRIGGER_BY_NOTIFICATION;
        }
    }

    public abstract String getTAG();

    /**
     * @return the tab to switch to for this deeplink
     */
    public abstract TargetTab getTargetTab();

    /**
     * @param activity the activity used to start the target page
     * @return false means failed jumping to the target page of deeplink
     */
    public abstract boolean goToTargetPage(@NonNull FragmentActivity activity);

    /**
     * Never returns null: a missing URI or too few path segments gives "". For the path /a/b,
     * index 0 gives "a", index 1 gives "b" and index 2 gives "".
     */
    @NonNull
    public String getFromIntentData(@IntRange(to = DEEP_LINK_DATA_SIZE) int index) {
        Uri uri = intent.getData();
        if (uri != null) {
            List<String> listPathSegment = uri.getPathSegments();
            if (listPathSegment != null && listPathSegment.size() > index)
                return listPathSegment.get(index);
        }
        return "";
    }

    /**
     * Returns false without launching when the activity is not a MainActivityController.
     */
    public boolean launchChannelPage(FragmentActivity activity, String channelPreviewId) {
        boolean ok = false;
        if (activity instanceof MainActivityController) {
            MainActivityController mainActivityController = (MainActivityController) activity;
            ChannelContentFragment.launch(activity.getSupportFragmentManager(), mainActivityController, channelPreviewId);
            ok = true;
        }
        return ok;
    }

    /**
     * Returns true without opening anything, so callers treat the link as handled.
     */
    public boolean launchWeatherDetail() {
        return true;
    }

    /**
     * Requires a MainActivityController, a fragment manager and a non-null title. The fragment is
     * tagged with the subclass's TAG. The animation arguments are enter, exit, pop enter and pop
     * exit, so the same slide pair runs forward and back. Commit throws IllegalStateException once
     * the activity state has been saved; that case is caught and reported as false.
     */
    public boolean launchLiveSchedulePage(FragmentActivity activity, String collectionId, String actionBarTitle) {
        boolean ok = false;
        if (activity instanceof MainActivityController) {
            MainActivityController mainActivityController = (MainActivityController) activity;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null && actionBarTitle != null) {
                LiveScheduleFragment fragment = new LiveScheduleFragment.ArgsBuilder()
                        .collectionId(collectionId)
                        .enableActionBar(true)
                        .actionTitle(actionBarTitle)
                        .build();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out);
                try {
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.add(mainActivityController.getContainerID(), fragment, getTAG());

                    fragmentTransaction.commit();
                    ok = true;
                } catch (IllegalStateException e) {
                    //do nothing
                }
            }
        }
        return ok;
    }

    /**
     * Same transaction pattern as launchLiveSchedulePage, without the fragment manager null check;
     * the fragment comes from YouCardFragment.getInstance with the given ID.
     */
    public boolean launchYoucard(FragmentActivity activity, String youCardId) {
        boolean ok = false;
        if (activity instanceof MainActivityController) {
            MainActivityController mainActivityController = (MainActivityController) activity;
            YouCardFragment fragment = YouCardFragment.getInstance(youCardId);
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(
                    R.anim.slide_left_in,
                    R.anim.slide_right_out,
                    R.anim.slide_left_in,
                    R.anim.slide_right_out);
            try {
                fragmentTransaction.add(mainActivityController.getContainerID(), fragment, getTAG())
                        .addToBackStack(null).commit();
                ok = true;
            } catch (IllegalStateException e) {
                //do nothing
            }
        }
        return ok;
    }

    /**
     * Starts an activity instead of a fragment, so no MainActivityController is needed and the
     * result is always true.
     */
    public boolean launchYoucardList(FragmentActivity activity, String category) {
        YouCardListActivity.launchCategory(activity, category);
        return true;
    }

    /**
     * A pair: first is the target tab id, second is extra params
     */
    public static class TargetTab {

        /**
         * Both fields are final. args may be null, and getArgs hands back the same Bundle
         * reference.
         */
        private final int id;
        private final Bundle args;

        public TargetTab(@DeeplinkProcessor.Tab int id, Bundle args) {
            this.id = id;
            this.args = args;
        }

        public Bundle getArgs() {
            return args;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return "TargetTab{" +
                    "id=" + id +
                    ", args=" + args +
                    '}';
        }
    }
}
