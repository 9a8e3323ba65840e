// Stand-in for the Canvass comments SDK (not served by any registry): the params of the comment screen on show, for analytics.
package com.yahoo.canvass.stream.utils

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.view.enums.ScreenName

object CanvassParamsProvider {
    /** The params of the comment screen on show. */
    @get:JvmName("canvassParamsValue")
    @set:JvmName("canvassParamsValue")
    var canvassParams: CanvassParams? = null

    /** What changes while the user moves between the SDK's screens. */
    object MutableParams {
        @JvmStatic
        var screenName: ScreenName? = null
    }

    @JvmStatic
    fun setCanvassParams(params: CanvassParams?) {
        canvassParams = params
    }

    @JvmStatic
    fun getCanvassParams(): CanvassParams? = canvassParams

    /** The signed-in user as the app shows them (its own name and picture), when it set one. */
    @JvmStatic
    var customAuthor: Author? = null

    /**
     * The app's name and picture for author when author is the signed-in user the app described,
     * else an author with neither (nothing to override).
     */
    @JvmStatic
    fun getCustomAuthor(author: Author): Author =
        customAuthor?.takeIf { it.id != null && it.id == author.id } ?: Author()

    /** The tags the shown stream is filtered by. */
    @JvmStatic
    fun getTags(): List<String>? = canvassParams?.selectedTags
}
