/*
 * Handles custom-scheme deep links where the URI host names the destination. The constructor
 * computes the target tab from the host once, and getTargetTab returns it. goToTargetPage reads
 * the host again and either calls a shared launcher from DeeplinkProcessor with a path segment,
 * or, for story, video and slideshow links, builds a web URL from the first path segment and opens
 * it with the second segment as content ID. The boolean result reports whether a page was
 * launched.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.activity.PhotoSlideshowActivity;
import com.yahoo.mobile.client.android.newsabu.fragment.ContentControlFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;

import java.util.List;

public class CustomSchemeProcessor extends DeeplinkProcessor {
    private static final String TAG = "CustomSchemeProcessor";
    /**
     * Each template takes a region code and a path segment; goToTargetPage always passes "hk" as
     * the first argument.
     */
    private static final String DEEP_LINK_URL = "https://%s.news.yahoo.com/%s.html";
    private static final String DEEP_LINK_VIDEO_URL = "https://%s.news.yahoo.com/video/%s.html";
    private static final String DEEP_LINK_SLIDESHOW_URL = "https://%s.news.yahoo.com/photos/%s/";
    public static final String HOST_INDEX = "index";
    public static final String HOST_STORY = "story";
    public static final String HOST_VIDEO = "cavideo";
    public static final String HOST_SLIDESHOW = "slideshow";
    public static final String HOST_CATEGORY = "category";
    public static final String HOST_LIVECALENDAR = "livecalendar";
    public static final String HOST_TV_CHANNEL = "tvchannelcontent";
    public static final String HOST_YOUCARD = "youcard";
    public static final String HOST_YOUCARD_LIST = "youcardlist";
    public static final String HOST_WEATHER = "weather";

    private TargetTab targetTab;

    public CustomSchemeProcessor(@NonNull Intent realIntent) {
        super(realIntent);
        initTargetTab();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Runs from the constructor, so the tab is fixed when the processor is made. Category and
     * youcard map to tab 1, TV channel and live calendar to tab 2, and index to DEFAULT. Weather
     * maps to tab 0 with an extra holding the int 1 under the key "android.intent.action.VIEW".
     * Any other host, including story, video, slideshow and youcardlist, gets NONE.
     */
    private void initTargetTab() {
        String host = intent.getData().getHost();

        if (HOST_CATEGORY.equals(host)) {
            targetTab = new TargetTab(1, null);
        } else if (HOST_INDEX.equals(host)) {
            targetTab = new TargetTab(DEFAULT, null);
        } else if (HOST_TV_CHANNEL.equals(host) || HOST_LIVECALENDAR.equals(host)) {
            targetTab = new TargetTab(2, null);
        } else if (HOST_YOUCARD.equals(host)) {
            targetTab = new TargetTab(1, null);
        } else if (HOST_WEATHER.equals(host)) {
            Bundle extra = new Bundle();
            extra.putInt("android.intent.action.VIEW", 1);
            targetTab = new TargetTab(0, extra);
        } else {
            targetTab = new TargetTab(NONE, null);
        }
    }

    @Override
    public TargetTab getTargetTab() {
        return targetTab;
    }

    @Override
    public boolean goToTargetPage(@NonNull FragmentActivity activity) {
        boolean ok = false;
        Uri uri = intent.getData();
        String host = uri.getHost();
        switch (host) {
            case HOST_LIVECALENDAR:
                // The first path segment is the collection ID, and a localized string resource
                // becomes the action bar title.
                String collectionId = getFromIntentData(DEEP_LINK_INDEX_LINK);
                ok = launchLiveSchedulePage(activity, collectionId, activity.getResources().getString(R.string.tv_category_live_preview));
                break;

            case HOST_TV_CHANNEL:
                // Prefers the second path segment. When that is absent getFromIntentData returns
                // "", so a link whose only segment is "ch1" falls back to "ch1".
                String channelId = getFromIntentData(DEEP_LINK_INDEX_UUID);
                if ("".equals(channelId)) {
                    channelId = getFromIntentData(DEEP_LINK_INDEX_LINK);
                }
                ok = launchChannelPage(activity, channelId);
                break;

            case HOST_YOUCARD_LIST:
                String youCategory = getFromIntentData(DEEP_LINK_INDEX_LINK);
                ok = launchYoucardList(activity, youCategory);
                break;

            case HOST_YOUCARD:
                String youCardId = getFromIntentData(DEEP_LINK_INDEX_LINK);
                ok = launchYoucard(activity, youCardId);
                break;

            case HOST_WEATHER:
                // Nothing is opened here; launchWeatherDetail returns true, and the switch to tab
                // 0 comes from the target tab.
                ok = launchWeatherDetail();
                break;

            default:
                // Needs at least two path segments. Example: host story, path /abc/xyz and query
                // ch=1 give a link from the story template filled with "hk" and "abc", type story,
                // uuid "xyz" and ch "1". Hosts other than video and slideshow also use the story
                // template.
                List<String> listPathSegment = uri.getPathSegments();
                if (listPathSegment != null && listPathSegment.size() >= 2) {
                    String ch = uri.getQueryParameter("ch");
                    String link = "";
                    String type = "";
                    String uuid = listPathSegment.get(1);
                    if (HOST_VIDEO.equals(uri.getHost())) {
                        link = String.format(DEEP_LINK_VIDEO_URL, "hk", listPathSegment.get(0));
                        type = HOST_VIDEO;
                    } else if (HOST_SLIDESHOW.equals(uri.getHost())) {
                        link = String.format(DEEP_LINK_SLIDESHOW_URL, "hk", listPathSegment.get(0));
                        type = HOST_SLIDESHOW;
                    } else {
                        link = String.format(DEEP_LINK_URL, "hk", listPathSegment.get(0));
                        type = HOST_STORY;
                    }
                    // An empty second segment launches nothing and leaves ok false. Slideshows
                    // open their own activity; other types need the activity to be a
                    // MainActivityController, and a notification trigger is passed on as the last
                    // argument.
                    if (!uuid.isEmpty()) {
                        if (HOST_SLIDESHOW.equals(type)) {
                            PhotoSlideshowActivity.launchActivity(activity, uuid, link, type, listPathSegment.get(0), ch);
                            ok = true;
                        } else if (activity instanceof MainActivityController) {
                            MainActivityController mainActivityController = (MainActivityController) activity;
                            ContentControlFragment.launchForDeepLink(uuid, link, listPathSegment.get(0), type, ch, activity.getSupportFragmentManager(), mainActivityController, triggerBy == TRIGGER_BY_NOTIFICATION);
                            ok = true;
                        }
                    }
                }
        }

        return ok;
    }
}
