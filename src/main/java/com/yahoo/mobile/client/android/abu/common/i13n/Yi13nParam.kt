/*
 * Holds the string keys and event names used by the analytics code: parameter keys for event maps,
 * event and screen names passed to logging, and a few fixed values. In the shown code,
 * ShareAppReceiver reads PARAMS and PSTAID from intent extras, writes DEST and logs
 * EVENT_SHARE_CLICK, whose value also equals the broadcast action that receiver matches. Changing
 * a value here changes the key or name that code reads, writes or matches.
 */
package com.yahoo.mobile.client.android.abu.common.i13n

object Yi13nParam {
    // Param key
    const val REQ = "_req"
    const val PT = "pt"
    const val PL1 = "pl1"
    /**
     * Read by ShareAppReceiver.extractPstaid from the map stored under PARAMS.
     */
    const val PSTAID = "pstaid"
    const val PARAM_ARTICLE = "article"
    const val ARTICLE_TYPE_HOME = "home"
    const val ARTICLE_TYPE_FONTSIZE = "fontsize"
    const val ARTICLE_TYPE_SHARE = "share"
    const val ARTICLE_TYPE_COMMENT = "comment"
    const val ARTICLE_TYPE_SAVE = "save"
    const val SLK = "slk"
    const val G = "g"
    /**
     * Set by ShareAppReceiver to the package name of the app the user picked in the chooser,
     * replacing any dest already in the incoming map.
     */
    const val DEST = "dest"
    const val RID = "rid"
    const val CCODE = "ccode"
    const val CT = "ct"
    const val TYPE = "type"
    const val CONTENT_SOURCE = "source"
    const val SEC = "sec"
    const val SUBSEC = "subsec"
    const val MSG_TYPE = "msg_type"
    const val MSG_TOPIC = "msg_topic"
    const val MSG_ID = "msg_id"
    const val MSG_SENT_TIME = "msg_sent_time"
    const val MSG_TXT = "msg_txt"
    const val CPOS = "cpos"
    const val MPOS = "mpos"
    const val POS = "pos"
    const val AID = "aid"
    /**
     * Bundle key under which a serialized HashMap of string parameters travels in intents.
     * ShareAppReceiver copies this map into each share event.
     */
    const val PARAMS = "parameters"
    const val MTD = "mtd"
    const val ELM = "elm"
    const val SN = "sn"
    const val ERROR_CODE = "errorcode"
    const val TITLE = "title"
    const val MESSAGE = "message"
    // common
    const val KEY_DEEPLINK_REFERRAL_SOURCE = "ref_src"
    const val SCREEN_NAME = "screen_name"
    const val P_SEC = "p_sec"
    const val P_SUBSEC = "p_subsec"

    /**
     * Declared as a plain val, so unlike the const entries it is read through a property getter
     * instead of being inlined at call sites.
     */
    val EVENT_MEMBER_NOTIF_CLICK = "member_notif_click"
    const val EVENT_NEWS_SCREEN = "news_screen"
    const val EVENT_TAB_PREFERENCE_SCREEN = "tutorial_screen"
    const val EVENT_TAB_PREFERENCE_DRAG = "tutorial_tabpreference_drag"
    const val EVENT_NEWS_STREAM_IMPRESSION = "news_stream_impression"
    const val EVENT_ENTITY_STREAM_IMPRESSION = "entity_stream_impression"
    const val EVENT_TV_LIVESCHEDULE_CLICK = "tv_liveschedule_click"
    const val EVENT_NEWS_STREAM_CLICK = "news_stream_click"
    const val EVENT_ENTITY_STREAM_CLICK = "entity_stream_click"
    const val EVENT_NEWS_NTK_CLICK = "news_ntk_click"
    const val EVENT_NEWS_BN_CLICK = "news_bn_click"
    const val EVENT_NEWS_SHORTCUT_CLICK = "news_shortcut_click"
    const val EVENT_NEWS_NTK_IMPRESSION = "news_ntk_impression"
    const val EVENT_NEWS_NTK_SWIPE = "news_ntk_swipe"
    const val EVENT_APP_DEEPLINK_OPEN = "deeplink_open"
    // NEW CONTENT HINT BAR
    const val EVENT_NEWS_NEW_CONTENT_HINT_IMPRESSION =
        "news_newcontenthint_impression"
    const val EVENT_NEWS_NEW_CONTENT_HINT_CLICK = "news_newcontenthint_click"
    const val EVENT_NEWS_PULL_TO_REFRESH = "news_pulltorefresh_pull"

    const val EVENT_MY_SCREEN = "my_screen"
    const val EVENT_ENTITY_SCREEN = "entity_screen"
    const val EVENT_MBOX_SCREEN = "mbox_screen"
    const val EVENT_SIDEBAR_SCREEN = "sidebar_screen"
    const val EVENT_WEB_SCREEN = "web_screen"

    // Search event
    const val EVENT_SEARCH_SRP_CLICK = "search_srp_click"

    // My Screen
    const val EVENT_SAVE_CONTENT_CLICK = "save_content_click"
    const val EVENT_FOLLOW_ENTITY_CLICK = "follow_entity_click"
    /**
     * ShareAppReceiver compares the incoming intent action with the literal soc_share and logs
     * under this constant, so renaming only this value splits the two.
     */
    const val EVENT_SHARE_CLICK = "soc_share"
    const val EVENT_FOLLOW_STATUS_CLICK = "follow_status_click"
    const val EVENT_SAVE_STATUS_CLICK = "save_status_click"

    // Articles Events
    const val EVENT_LIKE_CLICK = "like_click"
    const val EVENT_UNLIKE_CLICK = "unlike_click"
    const val EVENT_NOTIFICATION_RECEIVED = "notification_received_app"
    const val EVENT_ARTICLE_PAGE_SWIPE = "article_page_swipe"
    const val EVENT_ARTICLE_ENGAGEBAR_CLICK = "article_engagebar_click"
    const val EVENT_ARTICLE_FOLLOW_CLICK = "article_follow_click"
    const val EVENT_ARTICLE_RELATED_CLICK = "article_related_click"

    // Screenname
    const val SCREEN_SEARCH_SCREEN = "search_screen"

    // tv screen section
    const val SCREEN_TV_SCREEN = "tv_screen"

    // Error
    const val EVENT_VIEW_CONFIG_LOG = "view_config_log"

    const val EVENT_FONT_SIZE_LOG = "font_size_log"
    // Deeplink
    const val TYPE_DEEPLINK_NOTIFICATION = "notification"
    const val TYPE_DEEPLINK_LINK = "link"
    /**
     * A request header name rather than an event name or a parameter key.
     */
    const val HTTP_HEADER_Y_RID = "y-rid"
}
