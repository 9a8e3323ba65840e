/*
 * Builds analytics events for the news app and sends them through OathAnalytics.logEvent. Each
 * helper fills an EventParams map with short keys such as news_cat, pstaid, cpos and layout, then
 * calls one of the logEvent or logScreenView overloads. Two of the three logScreenView overloads
 * also leave a YCrashManager breadcrumb and store the name in the static screenName field.
 * logClickActionBar later reads that field, so a header click reports the screen that was logged
 * last. Integer reason constants become Config.ReasonCode values through toReasonCode. CCodeMap is
 * a lazily created map that is mirrored into SharedStore under pref_ccode_list.
 */
package com.yahoo.mobile.common.util;

import androidx.annotation.Nullable;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.InstrumentationInfo;
import com.yahoo.mobile.client.share.android.ads.Ad;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Every member is static. Overloads that take a tid pass it as eventSpaceId; the others leave the
 * EventParamMap default in place.
 */
@SuppressWarnings("unused")
public class Yi13nUtils {

    /**
     * Holds the last name given to setScreenName, either directly or through logScreenView. It
     * stays null until the first such call, and getScreenName returns whatever is here.
     */
    public static String screenName;

    /**
     * A plain HashMap of custom event parameters. Values here are Strings, Integers or null, and
     * they are handed to EventParamMap.customParams as they are.
     */
    public static class EventParams extends HashMap<String, Object> {

        public EventParams() {
        }

        /**
         * Copies the entries of the given string map through the HashMap copy constructor, so
         * later changes to either map do not reach the other.
         */
        public EventParams(Map<String, String> stringStringMap) {
            super(stringStringMap);
        }

        /**
         * A plain put: a second value for the same key replaces the first, and null values are
         * kept.
         */
        public void addToStore(String key, Object value) {
            this.put(key, value);
        }
    }

    // Map persisted to SharedStore as "key,value" entries joined by ';'
    public static class CCodeMap extends HashMap<String, String> {

        /**
         * Created by the first getInstance call and reused after that.
         */
        public static CCodeMap instance;

        /**
         * Rebuilds the map from the stored string, so "a,1;b,2" becomes {a=1, b=2}. Each entry
         * must contain a comma because kv[1] is read directly, and any text after a second comma
         * is dropped. super.put is used so that loading neither rewrites the store nor applies the
         * empty-value check. With no stored list, split returns an empty array and the map starts
         * empty.
         */
        private CCodeMap() {
            String[] ccodes = StringUtils.split(SharedStore.getInstance().getString("pref_ccode_list", ""), ";");
            for (String s : ccodes) {
                String[] kv = s.split(",");
                super.put(kv[0], kv[1]);
            }
        }

        /**
         * Lazy creation, so the first call reads SharedStore, and SharedStore must be usable by
         * then.
         */
        public static CCodeMap getInstance() {
            if (instance == null) {
                instance = new CCodeMap();
            }
            return instance;
        }

        /**
         * Removes the stored key as well as the in-memory entries, so the next load also starts
         * empty.
         */
        @Override
        public void clear() {
            SharedStore.getInstance().remove("pref_ccode_list");
            super.clear();
        }

        /**
         * A null or empty key or value is rejected: the call returns null and changes nothing in
         * memory or in the store. Otherwise the new pair is stored and the whole map is serialized
         * again. For example, with {a=1}, put("b","2") writes "a,1;b,2" in HashMap iteration
         * order. Keys and values must not contain ',' or ';', or they will not read back as the
         * same pairs.
         */
        @Override
        public String put(String key, String value) {
            if (key == null || key.equals("") || value == null || value.equals("")) {
                return null;
            }
            String result = super.put(key, value);
            List<String> list = new ArrayList<>();
            for (Entry<String, String> entry : this.entrySet()) {
                list.add(entry.getKey() + "," + entry.getValue());
            }
            SharedStore.getInstance().setString("pref_ccode_list", StringUtils.join(list, ";"));
            return result;
        }
    }

    /**
     * An immutable bundle for logEvent(long, EventLog). The int reason is converted to a
     * ReasonCode once, at construction.
     */
    public static class EventLog {
        public final String eventName;
        public final boolean userInteraction;
        public final EventParams customParams;
        public final Config.ReasonCode reasonCode;

        /**
         * Uses REASON_CODE_USER_ANALYTICS as the reason.
         */
        public EventLog(String eventName, boolean userInteraction, EventParams customParams) {
            this(eventName, userInteraction, customParams, REASON_CODE_USER_ANALYTICS);
        }

        public EventLog(String eventName, boolean userInteraction, EventParams customParams, @Reason int reason) {
            this.eventName = eventName;
            this.userInteraction = userInteraction;
            this.customParams = customParams;
            this.reasonCode = toReasonCode(reason);
        }
    }

    /**
     * Sets neither eventSpaceId nor reasonCode, so EventParamMap.withDefaults supplies both.
     */
    public static void logEvent(String eventName, boolean userInteraction, Map<String, ?> customParams) {
        OathAnalytics.logEvent(
                eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults()
                        .userInteraction(userInteraction)
                        .customParams(customParams));
    }

    /**
     * Same as the overload above, but also sends the converted reason code.
     */
    public static void logEvent(String eventName, boolean userInteraction, EventParams customParams, @Reason int reason) {
        OathAnalytics.logEvent(
                eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults()
                        .userInteraction(userInteraction)
                        .customParams(customParams)
                        .reasonCode(toReasonCode(reason)));
    }

    // "ScreenView" logs are sent as screen views named by their "screen_name" param
    public static void logEvent(long tid, EventLog eventLog) {
        // ScreenView logs take this path, which needs a non-null customParams. The screen_name
        // value must be a String, or the cast throws. A missing screen_name logs nothing at all.
        if ("ScreenView".equals(eventLog.eventName)) {
            String screeName = (String) eventLog.customParams.get("screen_name");
            if (screeName != null) {
                // The whole param map, including screen_name itself, goes to the screen view,
                // which also updates screenName and leaves a breadcrumb.
                logScreenView(screeName, tid, eventLog.userInteraction, eventLog.customParams);
            }
            return;
        }

        // All other events carry the tid and the reason code stored in the EventLog.
        OathAnalytics.logEvent(
                eventLog.eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults()
                        .eventSpaceId(tid)
                        .userInteraction(eventLog.userInteraction)
                        .customParams(eventLog.customParams)
                        .reasonCode(eventLog.reasonCode));
    }

    /**
     * The section name is sent as the custom param "sn".
     */
    public static void logEvent(String eventName, boolean userInteraction, String secName) {
        EventParams params = new EventParams();
        params.addToStore("sn", secName);

        OathAnalytics.logEvent(eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults()
                        .userInteraction(userInteraction)
                        .customParams(params));
    }

    /**
     * Same as the overload above, with the tid added as eventSpaceId.
     */
    public static void logEvent(String eventName, long tid, boolean userInteraction, String secName) {
        EventParams params = new EventParams();
        params.addToStore("sn", secName);

        OathAnalytics.logEvent(eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults()
                        .eventSpaceId(tid)
                        .userInteraction(userInteraction)
                        .customParams(params));
    }

    public static void logEvent(String eventName, long tid, boolean userInteraction, Map<String, ?> customParams) {
        OathAnalytics.logEvent(eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults()
                        .eventSpaceId(tid)
                        .userInteraction(userInteraction)
                        .customParams(customParams));
    }

    /**
     * The only plain-event overload that forwards linked views and an SDK name.
     */
    public static void logEvent(String eventName, long tid, boolean userInteraction, Map<String, Object> customParams, List<Map<String, String>> linkedViews, String sdkName) {
        OathAnalytics.logEvent(eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults()
                        .eventSpaceId(tid)
                        .userInteraction(userInteraction)
                        .customParams(customParams)
                        .linkedViews(linkedViews)
                        .sdkName(sdkName));
    }

    /**
     * The event name is the screen name itself, and both the type and the trigger are SCREEN_VIEW.
     * For "home", the breadcrumb reads "ScreenView:home", and getScreenName returns "home"
     * afterwards.
     */
    public static void logScreenView(String screenName, boolean userInteraction) {
        OathAnalytics.logEvent(
                screenName,
                Config.EventType.SCREEN_VIEW,
                Config.EventTrigger.SCREEN_VIEW,
                EventParamMap.withDefaults()
                        .userInteraction(userInteraction));
        YCrashManager.leaveBreadcrumb("ScreenView:" + screenName);
        setScreenName(screenName);
    }

    /**
     * Adds the tid and custom params, then leaves the same breadcrumb and updates screenName as
     * the two-argument overload does.
     */
    public static void logScreenView(String secName, long tid, boolean userInteraction, Map<String, ?> customParams) {
        OathAnalytics.logEvent(
                secName,
                Config.EventType.SCREEN_VIEW,
                Config.EventTrigger.SCREEN_VIEW,
                EventParamMap.withDefaults()
                        .eventSpaceId(tid)
                        .userInteraction(userInteraction)
                        .customParams(customParams));
        YCrashManager.leaveBreadcrumb("ScreenView:" + secName);
        setScreenName(secName);
    }

    /**
     * Unlike the other two screen-view overloads, this one leaves no breadcrumb and leaves
     * screenName unchanged.
     */
    public static void logScreenView(String secName, long tid, boolean userInteraction, Map<String, Object> customParams, List<Map<String, String>> linkedViews, String sdkName) {
        OathAnalytics.logEvent(
                secName,
                Config.EventType.SCREEN_VIEW,
                Config.EventTrigger.SCREEN_VIEW,
                EventParamMap.withDefaults()
                        .eventSpaceId(tid)
                        .userInteraction(userInteraction)
                        .customParams(customParams)
                        .linkedViews(linkedViews)
                        .sdkName(sdkName));
    }

    /**
     * Nothing is logged without a config and a bucket name. Otherwise a non-interactive
     * "Experiment" event carries the bucket.
     */
    public static void logExperiment(ConfigManager.Config config) {
        if (config == null || config.getBucketName() == null) {
            return;
        }

        EventParams params = new EventParams();
        params.addToStore("bucket", config.getBucketName());
        logEvent("Experiment", false, params);
    }

    /**
     * t_type is added only when getTargetType recognises the ad's interaction type. layout is
     * always sent.
     */
    public static void logClickAdStreamItem(long tid, String cat, Ad ad) {
        EventParams params = new EventParams();
        params.addToStore("news_cat", cat);
        String type = getTargetType(ad);
        if (type != null) {
            params.addToStore("t_type", type);
        }
        params.addToStore("layout", getLayoutType());
        logEvent("stream_ad_click", tid, true, params);
    }

    public static void logShowStreamAdItem(long tid, String cat, Ad ad) {
        EventParams params = new EventParams();
        // With a null ad, neither news_cat nor t_type is set, so the event carries only layout.
        if (ad != null) {
            params.addToStore("news_cat", cat);
            String type = getTargetType(ad);
            if (type != null) {
                params.addToStore("t_type", type);
            }
        }
        params.addToStore("layout", getLayoutType());
        logEvent("stream_ad_visible", tid, true, params);
    }

    public static void logClickTvDate(long tid, String dateSlot) {
        EventParams params = new EventParams();
        params.addToStore("date_slot", dateSlot);
        logEvent("tv_date_slot_click", tid, true, params);
    }

    public static void logSwipeTvStream(long tid, String dateSlot, boolean swipeLeft) {
        EventParams params = new EventParams();
        params.addToStore("date_slot", dateSlot);
        params.addToStore("direction", swipeLeft ? "left" : "right");
        logEvent("tv_stream_swipe", tid, true, params);
    }

    public static void logScrollTvStream(long tid, String dateSlot, boolean scrollUp, int scrollPosition) {
        EventParams params = new EventParams();
        params.addToStore("date_slot", dateSlot);
        params.addToStore("direction", scrollUp ? "up" : "down");
        // The scroll position is stored as an Integer, not a String.
        params.addToStore("cpos", scrollPosition);
        logEvent("tv_stream_scroll", tid, true, params);
    }

    public static void logTvMute(long tid, String dateSlot, boolean isMute) {
        EventParams params = new EventParams();
        // The param key repeats the event name; its value is "mute" or "unmute".
        params.addToStore("tv_player_volume", isMute ? "mute" : "unmute");
        params.addToStore("date_slot", dateSlot);
        logEvent("tv_player_volume", tid, true, params);
    }

    public static void logTvFullScreen(long tid, String dateSlot, boolean isFullScreen) {
        EventParams params = new EventParams();
        // The value is "on" or "off" depending on isFullScreen.
        params.addToStore("tv_player_fullscreen", isFullScreen ? "on" : "off");
        params.addToStore("date_slot", dateSlot);
        logEvent("tv_player_fullscreen", tid, true, params);
    }

    public static void logShowInStreamWidget(long tid, String cat) {
    }

    /**
     * Sends two events for one visible item: stream_item_visible, then stream_slot_view. Both are
     * marked non-interactive, and a null content sends neither.
     */
    public static void logShowStreamItem(long tid, int position, String cat, Content content) {
        if (content == null) {
            return;
        }
        EventParams params = new EventParams();
        params.addToStore("news_cat", cat);
        params.addToStore("type", content.getType());
        // For outlink items the link stands in as the id; other types use the uuid. The slot
        // event's "g" below follows the same rule.
        params.addToStore("pstaid", "outlink".equals(content.getType()) ? content.getLink() : content.getUuid());
        params.addToStore("title", content.getTitle());
        params.addToStore("cpos", position);
        params.addToStore("layout", getLayoutType());
        logEvent("stream_item_visible", tid, false, params);

        params = new EventParams();
        params.addToStore("sec", "stream");
        params.addToStore("g", "outlink".equals(content.getType()) ? content.getLink() : content.getUuid());
        params.addToStore("cpos", position);
        // In stream slots, cpos is the feed position and pos is fixed at 0. The smart-top helpers
        // do the reverse.
        params.addToStore("pos", 0);
        params.addToStore("pkgt", "content");
        // The content type is mapped, so "slideshow" stays "slideshow" while an unlisted type such
        // as "article" becomes "story".
        params.addToStore("pct", getPageContentType(content.getType()));
        logEvent("stream_slot_view", tid, false, params);
    }

    /**
     * content must be non-null. pstaid and g always use the uuid; outlinks go through
     * logClickOutLinkStreamItem, which uses the link instead.
     */
    public static void logClickStreamItem(long tid, String cat, int position, Content content) {
        EventParams params = new EventParams();
        params.addToStore("news_cat", cat);
        params.addToStore("cpos", position);
        params.addToStore("pstaid", content.getUuid());
        params.addToStore("type", content.getType());
        params.addToStore("title", content.getTitle());
        params.addToStore("layout", getLayoutType());
        // The article click and the slot click are sent in that order, both as user interactions
        // with the same tid.
        logEvent("stream_article_click", tid, true, params);

        params = new EventParams();
        params.addToStore("sec", "stream");
        params.addToStore("g", content.getUuid());
        params.addToStore("cpos", position);
        params.addToStore("pos", 0);
        params.addToStore("elm", "hdln");
        params.addToStore("pkgt", "content");
        params.addToStore("slk", "");
        params.addToStore("pct", getPageContentType(content.getType()));
        logEvent("stream_slot_click", tid, true, params);
    }

    /**
     * Same two events as logClickStreamItem, but identified by content.getLink().
     */
    public static void logClickOutLinkStreamItem(long tid, String cat, int position, Content content) {
        EventParams params = new EventParams();
        params.addToStore("news_cat", cat);
        params.addToStore("cpos", position);
        params.addToStore("pstaid", content.getLink());
        params.addToStore("type", content.getType());
        params.addToStore("title", content.getTitle());
        params.addToStore("layout", getLayoutType());
        logEvent("stream_article_click", tid, true, params);

        params = new EventParams();
        params.addToStore("sec", "stream");
        params.addToStore("g", content.getLink());
        params.addToStore("cpos", position);
        params.addToStore("pos", 0);
        params.addToStore("elm", "hdln");
        params.addToStore("pkgt", "content");
        params.addToStore("slk", "");
        params.addToStore("pct", getPageContentType(content.getType()));
        logEvent("stream_slot_click", tid, true, params);
    }

    public static void logClickShortcutWidget(String tab, String type, String pstaid) {
        EventParams params = new EventParams();
        params.addToStore("news_cat", tab);
        params.addToStore("type", type);
        params.addToStore("pstaid", pstaid);
        logEvent("stream_widget_click", true, params);
    }

    public static void logClickSubCategory(long tid, String category) {
        EventParams params = new EventParams();
        params.addToStore("news_cat", category);
        logEvent("stream_subcat_click", tid, true, params);
    }

    /**
     * Sent without a tid, so eventSpaceId keeps the EventParamMap default.
     */
    public static void logClickStreamItemComment(String tab, int position, Content content) {
        EventParams params = new EventParams();
        params.addToStore("news_cat", tab);
        params.addToStore("cpos", position);
        params.addToStore("title", content.getTitle());
        params.addToStore("type", content.getType());
        params.addToStore("pstaid", content.getUuid());
        logEvent("stream_article_comment_click", true, params);
    }

    public static void logClickSmartRating(String dest) {
        EventParams params = new EventParams();
        params.addToStore("dest", dest);
        logEvent("Click_Smart_Rating", true, params);
    }

    /**
     * The event name depends on openMenu. screen_name is whatever was logged last, and null before
     * any screen view.
     */
    public static void logClickActionBar(String type, boolean openMenu) {
        EventParams params = new EventParams();
        params.addToStore("screen_name", getScreenName());
        params.addToStore("type", type);
        logEvent(openMenu ? "header_menu_select" : "header_icon_click", true, params);
    }

    public static void setScreenName(String screenName) {
        Yi13nUtils.screenName = screenName;
    }

    public static String getScreenName() {
        return screenName;
    }

    public static void logClickShareBtn(String pstaid, String type, String title, String target, String cat) {
        EventParams params = new EventParams();
        params.addToStore("pstaid", pstaid);
        params.addToStore("type", type);
        params.addToStore("title", title);
        params.addToStore("dest", target);
        params.addToStore("news_cat", cat);
        logEvent("article_share_btn_click", true, params);
    }

    /**
     * Reuses the share event with dest "save". matchUrl ends up in the "type" param.
     */
    public static void logClickSaveBtnInArticle(String newsUrl, String matchUrl, String newsTitle, String cat) {
        logClickShareBtn(newsUrl, matchUrl, newsTitle, "save", cat);
    }

    /**
     * Sends the same fields as a save from an article, plus the feed index as cpos, under
     * stream_share_click.
     */
    public static void logClickSaveBtnInStream(String newsUrl, String matchUrl, String newsTitle, String cat, int feedIndex) {
        EventParams params = new EventParams();
        params.addToStore("pstaid", newsUrl);
        params.addToStore("type", matchUrl);
        params.addToStore("title", newsTitle);
        params.addToStore("dest", "save");
        params.addToStore("news_cat", cat);
        params.addToStore("cpos", feedIndex);

        logEvent("stream_share_click", true, params);
    }

    /**
     * The screenName parameter shadows the static field, so the caller's value goes into "sn". ct,
     * ad and itc are sent as fixed values.
     */
    public static void logAds(String event, int position, String url, String screenName) {
        EventParams params = new EventParams();
        params.addToStore("ct", 1);
        params.addToStore("itc", 0);
        params.addToStore("ad", 1);
        // cpos is one-based here: position 0 is sent as 1.
        params.addToStore("cpos", position + 1);
        params.addToStore("pstaid", url);
        params.addToStore("sn", screenName);
        logEvent(event, true, params);
    }

    /**
     * Returns "site" for interaction type 1 and "app" for 2. Any other type, or a null ad, gives
     * null, which callers treat as "leave t_type out".
     */
    @Nullable
    public static String getTargetType(Ad ad) {
        if (ad == null) {
            return null;
        } else if (ad.getInteractionType() == 1) {
            return "site";
        } else if (ad.getInteractionType() == 2) {
            return "app";
        } else {
            return null;
        }
    }

    /**
     * Reflects StreamStyleManager's setting at the moment of logging, so the same item can report
     * "card" or "thumb" at different times.
     */
    public static String getLayoutType() {
        return StreamStyleManager.isOpenCardView() ? "card" : "thumb";
    }

    public static final int REASON_CODE_PERSONALIZATION = 1;
    public static final int REASON_CODE_PUSH_NOTIFICATION = 2;
    public static final int REASON_CODE_TELEMETRY = 3;
    public static final int REASON_CODE_ALWAYS_YI13N = 4;
    public static final int REASON_CODE_USER_ANALYTICS = 5;

    /**
     * Has source retention and no members, so it marks the int parameters but does not limit which
     * values callers pass.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Reason {

    }

    // Unknown reason values fall back to USER_ANALYTICS
    public static Config.ReasonCode toReasonCode(@Reason int reason) {
        // toReasonCode(3) gives TELEMETRY; a value outside 1 to 4, such as 0 or 9, takes the
        // default branch.
        switch (reason) {
            case REASON_CODE_PERSONALIZATION:
                return Config.ReasonCode.PERSONALIZATION;
            case REASON_CODE_PUSH_NOTIFICATION:
                return Config.ReasonCode.PUSH_NOTIFICATION;
            case REASON_CODE_TELEMETRY:
                return Config.ReasonCode.TELEMETRY;
            case REASON_CODE_ALWAYS_YI13N:
                return Config.ReasonCode.ALWAYS_YI13N;
            case REASON_CODE_USER_ANALYTICS:
            default:
                return Config.ReasonCode.USER_ANALYTICS;
        }
    }

    /**
     * Passes through only outlink, slideshow and cavideo. Null and every other type give "story".
     */
    public static String getPageContentType(String contentType) {
        if (contentType == null) {
            return "story";
        }
        switch (contentType) {
            case "outlink":
                return "outlink";
            case "slideshow":
                return "slideshow";
            case "cavideo":
                return "cavideo";
            default:
                return "story";
        }
    }

    /**
     * Changes the caller's map in place (2 when logged in, 1 otherwise), so it has to run before
     * that map is logged.
     */
    public static void putLoginState(EventParams params, boolean isLogin) {
        params.addToStore("l_state", isLogin ? 2 : 1);
    }

    /**
     * Logged as a user-interactive screen view named by logEvent, which also updates screenName.
     * The extra ContentPage breadcrumb holds the title and uuid. content must be non-null.
     */
    public static void logContentPageView(long tid, String logEvent, String pt, String cat, Content content) {
        EventParams params = new EventParams();
        params.addToStore("pt", pt);
        params.addToStore("news_cat", cat);
        params.addToStore("pstaid", content.getUuid());
        params.addToStore("type", content.getType());
        params.addToStore("title", content.getTitle());
        logScreenView(logEvent, tid, true, params);
        YCrashManager.leaveBreadcrumb("ContentPage:" + content.getTitle() + "," + content.getUuid());
    }
    /**
     * Same as the Content overload, with loose fields. Its breadcrumb holds the type and title
     * rather than the title and uuid.
     */
    public static void logContentPageView(long tid, String logEvent, String pt, String pstaid, String from, String type, String title) {
        EventParams params = new EventParams();
        params.addToStore("pt", pt);
        params.addToStore("news_cat", from);
        params.addToStore("pstaid", pstaid);
        params.addToStore("type", type);
        params.addToStore("title", title);
        logScreenView(logEvent, tid, true, params);
        YCrashManager.leaveBreadcrumb("ContentPage:" + type + "," + title);
    }

    public static void logClickMyItem(String eventName, String title, String url, long tid) {
        EventParams params = new EventParams();
        params.addToStore("title", title);
        params.addToStore("pstaid", url);
        logEvent(eventName, tid, true, params);
    }

    public static void logContentClickComment(long tid, String from, String title) {
        EventParams params = new EventParams();
        params.addToStore("news_cat", from);
        params.addToStore("title", title);
        logEvent("Click_Comment", tid, true, params);
    }

    /**
     * content must be non-null. The event name comes from the caller, and the tid is sent as
     * eventSpaceId.
     */
    public static void logContentClick(long tid, String logEvent, String from, Content content) {
        EventParams params = new EventParams();
        params.addToStore("news_cat", from);
        params.addToStore("pstaid", content.getUuid());
        params.addToStore("type", content.getType());
        params.addToStore("title", content.getTitle());

        logEvent(logEvent, tid, true, params);
    }

    /**
     * Sent without a tid but with an explicit USER_ANALYTICS reason. info must be non-null for the
     * ccode and _req lookups.
     */
    public static void logVAVContentVisible(String logEvent, String uuid, String originUuid, InstrumentationInfo info) {
        EventParams params = new EventParams();
        params.addToStore("pstaid", uuid);
        params.addToStore("pstaid_p", originUuid);
        params.addToStore("ccode", info.getCcode());
        params.addToStore("_req", info.getRid());
        logEvent(logEvent, true, params, REASON_CODE_USER_ANALYTICS);
    }

    /**
     * Unlike the visible event, this one carries a tid and leaves the reason code to
     * EventParamMap's default. content and info must be non-null.
     */
    public static void logVAVContentClick(long tid, String logEvent, String from, Content content, String originUuid, InstrumentationInfo info) {
        EventParams params = new EventParams();
        params.addToStore("news_cat", from);
        params.addToStore("pstaid", content.getUuid());
        params.addToStore("pstaid_p", originUuid);
        params.addToStore("type", content.getType());
        params.addToStore("title", content.getTitle());
        params.addToStore("ccode", info.getCcode());
        params.addToStore("_req", info.getRid());

        logEvent(logEvent, tid, true, params);
    }

    public static void logShareLiveClick(long tid, String url, String dest) {
        EventParams params = new EventParams();
        params.addToStore("pstaid", url);
        params.addToStore("dest", dest);
        logEvent("Live_Sharebtn_Click", tid, true, params);
    }

    public static void logSubmitLiveChat(long tid, String url) {
        EventParams params = new EventParams();
        params.addToStore("pstaid", url);
        logEvent("Live_SubmitChat_Click", tid, true, params);
    }

    /**
     * Sent without a tid. The screen name comes from the caller, not from the static field.
     */
    public static void logVideosList(int cpos, Content item, String screenName) {
        EventParams params = new EventParams();
        params.addToStore("pstaid", item.getUuid());
        params.addToStore("cpos", cpos);
        params.addToStore("type", item.getType());
        params.addToStore("title", item.getTitle());
        params.addToStore("sn", screenName);
        logEvent("Click_Playlist", true, params);
    }


    /**
     * Smart-top clicks send the article event and then a needtoknow slot click. ctrl is used both
     * as "type" and as the input to getPageContentType.
     */
    public static void logSmartTopClick(long tid, String ctrl, String from, String contentUuid, String title, int smartTopIndex) {
        EventParams params = new EventParams();
        params.addToStore("type", ctrl);
        params.addToStore("news_cat", from);
        params.addToStore("pstaid", contentUuid);
        params.addToStore("title", title);
        params.addToStore("cpos", smartTopIndex);
        logEvent("stream_smarttop_article_click", tid, true, params);

        params = new EventParams();
        params.addToStore("sec", "needtoknow");
        params.addToStore("g", contentUuid);
        // The slot position layout is reversed compared with the stream: with smartTopIndex 3,
        // this event sends cpos 0 and pos 3, while the event above sends cpos 3.
        params.addToStore("cpos", 0);
        params.addToStore("pos", smartTopIndex);
        params.addToStore("elm", "hdln");
        params.addToStore("pkgt", "content");
        params.addToStore("slk", "");
        params.addToStore("pct", getPageContentType(ctrl));
        logEvent("stream_slot_click", tid, true, params);
    }

    /**
     * Only the actions "shown" and "swipe" produce events. Any other action, including null, logs
     * nothing.
     */
    public static void logSmartTopAction(long tid, String ctrl, String from, String contentUuid, String title, int smartTopIndex, String action) {
        EventParams params = new EventParams();
        params.addToStore("type", ctrl);
        params.addToStore("news_cat", from);
        params.addToStore("pstaid", contentUuid);
        params.addToStore("title", title);
        params.addToStore("cpos", smartTopIndex);

        // Gates the needtoknow slot view, so it is sent only after one of the two recognised
        // article events. Unlike logShowStreamItem's slot view, it is marked as a user
        // interaction.
        boolean slotEventValid = false;
        if ("shown".equals(action)) {
            logEvent("stream_smarttop_article_read", tid, true, params);
            slotEventValid = true;
        } else if ("swipe".equals(action)) {
            logEvent("stream_smarttop_article_swipe", tid, true, params);
            slotEventValid = true;
        }

        if (slotEventValid) {
            params = new EventParams();
            params.addToStore("sec", "needtoknow");
            params.addToStore("g", contentUuid);
            params.addToStore("cpos", 0);
            params.addToStore("pos", smartTopIndex);
            params.addToStore("elm", "hdln");
            params.addToStore("pkgt", "content");
            params.addToStore("slk", "");
            params.addToStore("pct", getPageContentType(ctrl));
            logEvent("stream_slot_view", tid, true, params);
        }
    }

}
