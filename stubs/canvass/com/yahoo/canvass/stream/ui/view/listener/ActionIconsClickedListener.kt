// Stand-in for the Canvass comments SDK (not served by any registry): what a comment row's icons ask of their screen.
package com.yahoo.canvass.stream.ui.view.listener

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message

interface ActionIconsClickedListener {
    fun onUserSignInRequired()

    /** vote is "up", "down" or "clear"; the message's own counts are already updated. */
    fun onVoteIconClicked(message: Message, vote: String, reason: String)

    fun onMoreOptionsIconClicked(message: Message, position: Int)

    fun onUserProfileClicked(author: Author)

    /** The user changed the selected trending tags; tags is the new selection. */
    fun onTrendingTagsClicked(tags: List<String>)

    /** Unposted (failed) messages: delete it, post it again, or keep it. */
    fun onDeleteClicked(message: Message)

    fun onRepostInErrorStateClicked(message: Message)

    fun onCancelInErrorStateClicked(message: Message)

    fun onDeleteInUnpostedStateClicked(message: Message)
}
