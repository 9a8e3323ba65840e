package com.yahoo.mobile.client.android.newsabu.settings

/**
 * Only IDs listed in topicAliasMap in SettingIDKt resolve to notification topics. Any other entry
 * yields no topics and reads as unsubscribed.
 */
enum class SettingID {
    /**
     * For section header title of notification settings
     */
    NOTIFICATION_HEADER,

    /**
     * To subscribe default notifications of News broadly
     */
    NOTIFICATION_INIT,

    /**
     * Headline notifications
     */
    NOTIFICATION_HEADLINES,

    /**
     * Not a setting item. A driver to notify an update happened on subscription list.
     */
    NOTIFICATION_DRIVER,

    /**
     * For section header title of general settings
     */
    OTHERS_HEADER,

    /**
     * Video auto play switch
     */
    OTHERS_VIDEO_AUTOPLAY,

    /**
     * User can choose video played always with mute sound or not
     */
    OTHERS_VIDEO_PLAY_DEFAULT_MUTE,

    /**
     * To choose feed style
     */
    OTHERS_STREAM_STYLE,

    /**
     * To show privacy consent screen
     */
    OTHERS_PRIVACY_SETTING_VIEW,

    /**
     * For section header title of about block
     */
    ABOUT_HEADER,

    /**
     * For version code/name of the app
     */
    ABOUT_VERSION,

    /**
     * For section header title of developer options
     */
    DEVELOP_HEADER,

    /**
     * To show leak canary
     */
    DEVELOP_MEMORY_LEAK_CHECKER,

    /**
     * To switch host environment
     */
    DEVELOP_HOST_ENVIRONMENT,

    /**
     * To show detail of version code/name
     */
    DEVELOP_VERSION_CODE,

    /**
     * To show notification debug record
     */
    DEVELOP_NOTIFICATION_DEBUG,

    /**
     * To switch Taboola ads provider
     */
    DEVELOP_TABOOLA_ADS_TEST,

    /**
     * To force enable Taboola ads
     */
    DEVELOP_FORCE_ENABLE_TABOOLA_ADS
}
