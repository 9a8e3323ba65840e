/*
 * Builds the rows of the four settings sections from live state each time a section property is
 * read. That state covers system notification permission, topic subscription, video and stream
 * style settings, build fields and developer preferences. Every getter returns a fresh list, so
 * reading a section again after a setting changes gives rows that reflect the change, and the
 * header is always the first element. The rows are plain data that the adapter's view holders
 * render by view type.
 */
package com.yahoo.mobile.client.android.newsabu.settings

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.yahoo.mobile.client.android.abu.common.environment.EnvironmentSwitchUtils
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamStyleSettings
import com.yahoo.mobile.client.android.abu.video.VideoSettings
import com.yahoo.mobile.client.android.newsabu.BuildConfig
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingAdapterData
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingRadioGroupData
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingSectionHeaderData
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingTextArrowData
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingTextCardData
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingTextSwitchData

/**
 * The rows of each settings section, built from the current settings on every read. Each section
 * starts with its header, which MySettingViewModel uses to find the section again.
 */
class MySettingDataSource(private val context: Context) {

    /**
     * Resolves strings against the context passed at construction.
     */
    private fun text(resId: Int): String = context.getString(resId)

    /**
     * Built anew on each read; a mutable list allows the driver card to be inserted only when it
     * is needed.
     */
    val notificationSection: List<SettingAdapterData>
        get() = mutableListOf<SettingAdapterData>().apply {
            add(SettingSectionHeaderData(SettingID.NOTIFICATION_HEADER, text(R.string.settings_notification_header)))
            // Queried on every access, so the card appears or disappears once the section is read
            // again after the user changes system settings.
            val systemEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
            // While notifications are off in the system, a card leads to the system settings.
            if (!systemEnabled) {
                add(
                    SettingTextCardData(
                        SettingID.NOTIFICATION_DRIVER,
                        text(R.string.settings_notification_driver_title),
                        text(R.string.settings_notification_driver_description),
                        text(R.string.settings_notification_driver_button)
                    )
                )
            }
            // The headlines switch shows the topic subscription. It is disabled while system
            // notifications are off, so it cannot be toggled then.
            add(
                SettingTextSwitchData(
                    SettingID.NOTIFICATION_HEADLINES,
                    text(R.string.settings_notification_headlines),
                    "",
                    SettingID.NOTIFICATION_HEADLINES.isTopicSubscribed(),
                    systemEnabled
                )
            )
        }

    /**
     * The autoplay summary is the label mapped from the stored preference, or empty for a value
     * missing from CommonSettingDataSource. The stream style switch is on only when the style is
     * LIST, and the privacy row shows an arrow with no summary.
     */
    val othersSection: List<SettingAdapterData>
        get() = listOf(
            SettingSectionHeaderData(SettingID.OTHERS_HEADER, text(R.string.settings_others_header)),
            SettingTextArrowData(
                SettingID.OTHERS_VIDEO_AUTOPLAY,
                text(R.string.settings_video_autoplay),
                CommonSettingDataSource.videoAutoPlayOptionMap[VideoSettings.autoplayNetworkPreference]
                    ?.let { text(it) } ?: "",
                hasArrow = true,
                isEnable = true
            ),
            SettingTextSwitchData(
                SettingID.OTHERS_VIDEO_PLAY_DEFAULT_MUTE,
                text(R.string.settings_video_default_mute),
                "",
                VideoSettings.mediaPlayDefaultMute
            ),
            SettingTextSwitchData(
                SettingID.OTHERS_STREAM_STYLE,
                text(R.string.settings_stream_style_list),
                "",
                StreamStyleSettings.streamStyle == StreamStyleSettings.StreamStyle.LIST
            ),
            SettingTextArrowData(
                SettingID.OTHERS_PRIVACY_SETTING_VIEW,
                text(R.string.settings_privacy),
                "",
                hasArrow = true,
                isEnable = true
            ),
        )

    /**
     * The version row shows the version name as its summary, with no arrow.
     */
    val aboutSection: List<SettingAdapterData>
        get() = listOf(
            SettingSectionHeaderData(SettingID.ABOUT_HEADER, text(R.string.settings_about_header)),
            SettingTextArrowData(
                SettingID.ABOUT_VERSION,
                text(R.string.settings_version),
                BuildConfig.VERSION_NAME,
                hasArrow = false,
                isEnable = true
            ),
        )

    /**
     * The developer switches read DeveloperPreferences on every access, and the radio row gets the
     * current host key. The version code row joins name, code and build type, so name N, code C
     * and type T show as "N (C) T".
     */
    val developerSection: List<SettingAdapterData>
        get() = listOf(
            SettingSectionHeaderData(SettingID.DEVELOP_HEADER, text(R.string.settings_developer_header)),
            SettingTextSwitchData(
                SettingID.DEVELOP_MEMORY_LEAK_CHECKER,
                text(R.string.settings_developer_memory_leak_checker),
                "",
                DeveloperPreferences.isMemoryLeakCheckerEnabled(context)
            ),
            SettingRadioGroupData(
                SettingID.DEVELOP_HOST_ENVIRONMENT,
                text(R.string.settings_developer_host_environment),
                EnvironmentSwitchUtils.getEnvHostKey()
            ),
            SettingTextArrowData(
                SettingID.DEVELOP_VERSION_CODE,
                text(R.string.settings_developer_version_code),
                "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}) ${BuildConfig.BUILD_TYPE}",
                hasArrow = false,
                isEnable = true
            ),
            SettingTextArrowData(
                SettingID.DEVELOP_NOTIFICATION_DEBUG,
                text(R.string.settings_developer_notification_debug),
                "",
                hasArrow = true,
                isEnable = true
            ),
            SettingTextArrowData(
                SettingID.DEVELOP_TABOOLA_ADS_TEST,
                text(R.string.settings_developer_taboola_ads_test),
                "",
                hasArrow = true,
                isEnable = true
            ),
            SettingTextSwitchData(
                SettingID.DEVELOP_FORCE_ENABLE_TABOOLA_ADS,
                text(R.string.settings_developer_force_taboola_ads),
                "",
                DeveloperPreferences.isForceTaboolaAdsEnabled(context)
            ),
        )
}
