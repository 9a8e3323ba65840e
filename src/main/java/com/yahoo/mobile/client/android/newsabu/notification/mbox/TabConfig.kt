/*
 * Builds the message box setup: one tab, titled from a string resource and listing two categories
 * under a single app id, inside a tab host that carries the caller's user info and message-list
 * space id. The unseen-message count uses the same category list, so the count and the tab cover
 * the same categories as long as both read tab1Categories.
 */
package com.yahoo.mobile.client.android.newsabu.notification.mbox

import android.content.Context
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxSpaceIdConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostUiSpec
import com.yahoo.mobile.client.android.mbox.model.MboxUserInfo
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType
import com.yahoo.mobile.client.android.newsabu.R

/**
 * This app id is shared by every category and by the tab built here.
 */
const val MBOX_APP_ID = "publishhistory.hknews"

/***
 * Tab configuration for the message box.
 */
internal class TabConfig(private val context: Context) {

    /**
     * The categories shown in the news tab.
     */
    private val tab1Categories = listOf(
            MboxCategory(MBOX_APP_ID, "yhkinfohub_broadcast"),
            MboxCategory(MBOX_APP_ID, "yhkinfohub_subscription")
    )

    /**
     * Lets the builder chain take a whole collection. Categories are added in iteration order, and
     * the same builder is returned.
     */
    private fun MboxTabConfig.Builder.addCategories(categories: Collection<MboxCategory>): MboxTabConfig.Builder {
        categories.forEach { addCategory(it) }
        return this
    }

    /***
     * Only one tab's categories are counted.
     */

    fun getCategoriesForNonSeenMessageCount(): List<MboxCategory> {
        // Returns a new mutable copy, so a caller that changes the result does not alter
        // tab1Categories.
        val categories = mutableListOf<MboxCategory>()
        categories.addAll(tab1Categories)
        return categories
    }

    fun getTabHostConfig(
            userInfo: MboxUserInfo,
            spaceId: Long): MboxTabHostConfig {
        val tab1Message = context.getString(R.string.mboxsdk_labels_news)

        // The space id is registered only for the message-list space type. The UI spec is built
        // with false.
        val builder =
                MboxTabHostConfig.Builder()
                        .setSpaceIdConfig(
                                MboxSpaceIdConfig.Builder()
                                        .setSpaceId(MboxSpaceType.MessageList, spaceId)
                                        .build()
                        )
                        .setUiSpec(MboxTabHostUiSpec(false))
                        .setUserInfo(userInfo)

        // The screen-name parameter formats to "message_list2".
        val tabHost = MboxTabConfig.Builder()
                .setTitle(tab1Message)
                .setAppId(MBOX_APP_ID)
                .addCategories(tab1Categories)
                .setShowPropertyIcon(false)
                .setScreenName("mboxsdk_list")
                .setParamOfScreenName(String.format("message_list%d", 2))
                .setEventName("messagelist_view_classic")
                .build()
        // Only this one tab is added before the host is built.
        builder.addTab(tabHost)
        return builder.build()
    }
}
