package com.yahoo.mobile.client.android.newsabu.newstab.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * Reads a [NewsTab.Widget] from its JSON config.
 * A presentation style or type that matches no known field value is left null.
 */
fun JSONObject.toWidget(): NewsTab.Widget = NewsTab.Widget(
    optStringNullable("id"),
    optStringNullable("moreLink"),
    optStringNullable("displayName"),
    NewsTab.Widget.PresentationStyle.entries.firstOrNull { it.fieldValue == optStringNullable("presentationStyle") },
    NewsTab.Widget.Type.entries.firstOrNull { it.fieldValue == optStringNullable("type") },
    optStringNullable("url")
)

/**
 * A tab of the news page: its widgets are loaded in order to fill the tab's stream.
 */
data class NewsTab(
    val id: String,
    val displayName: String,
    val widgets: List<Widget>,
    val spaceId: Long
) {

    /**
     * Tabs the app shows in its own way instead of as a category.
     */
    enum class CustomizedTabId(val fieldValue: String) {
        Follow("follow")
    }

    @Parcelize
    data class Widget(
        val id: String?,
        val moreLink: String?,
        val displayName: String?,
        val presentationStyle: PresentationStyle?,
        val type: Type?,
        val url: String?
    ) : Parcelable {
        enum class PresentationStyle(val fieldValue: String) {
            Ntk("ntk"),
            BreakingNews("breakingNews"),
            Stream("stream"),
            List("list")
        }

        enum class Type(val fieldValue: String) {
            Ntk("ntk"),
            BreakingNews("breakingNews"),
            EmbedBlock("embedBlock"),
            ContentList("contentList"),
            Stream("stream"),
            NtkStream("ntkStream"),
            Editorial("editorial"),
            MultiStream("multiStream"),
            Shortcuts("shortcuts"),
            FollowingStream("followingStream")
        }

        companion object {
            /**
             * Styles whose items are counted one by one inside their widget.
             */
            val WIDGET_STREAM_MODULE = setOf(PresentationStyle.Stream, PresentationStyle.List)
        }
    }
}
