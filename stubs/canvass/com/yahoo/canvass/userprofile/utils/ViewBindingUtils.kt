// Stand-in for the Canvass comments SDK (not served by any registry): binds authors, images, votes and tabs of its user profile screens.
package com.yahoo.canvass.userprofile.utils

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail

object ViewBindingUtils {

    /** The author's picture, cropped to a circle; cleared when there is none. */
    @JvmStatic
    fun loadProfileImage(view: ImageView, author: Author?) {
        val uri = author?.profileImage?.uri
        if (uri.isNullOrBlank()) {
            Glide.with(view).clear(view)
            view.setImageDrawable(null)
            return
        }
        Glide.with(view).load(uri).transform(CircleCrop()).into(view)
    }

    @JvmStatic
    fun loadLinkImage(view: ImageView, link: LinkMessageDetail?) {
        val url = link?.imageUrl
        if (url.isNullOrBlank()) {
            Glide.with(view).clear(view)
            view.setImageDrawable(null)
            return
        }
        Glide.with(view).load(url).into(view)
    }

    /** The attached image at size x size pixels (size 0: the image's own size). */
    @JvmStatic
    fun loadImage(view: ImageView, image: ImageMessageDetail?, size: Int) {
        val url = image?.url
        if (url.isNullOrBlank()) {
            Glide.with(view).clear(view)
            return
        }
        val request = Glide.with(view).load(url)
        (if (size > 0) request.override(size, size) else request).into(view)
    }

    /**
     * The image at width x height; fitToView scales it to fit inside, transformations (crop,
     * rounded corners) apply in their order.
     */
    @JvmStatic
    @JvmOverloads
    fun loadImage(
        view: ImageView,
        image: ImageMessageDetailsImage?,
        width: Int,
        height: Int,
        fitToView: Boolean = true,
        transformations: Set<BitmapTransformation> = emptySet()
    ) {
        val url = image?.url
        if (url.isNullOrBlank()) {
            Glide.with(view).clear(view)
            return
        }
        var request = Glide.with(view).load(url)
        if (width > 0 && height > 0) request = request.override(width, height)
        val all = (if (fitToView) listOf<BitmapTransformation>(FitCenter()) else emptyList()) + transformations
        if (all.isNotEmpty()) request = request.transform(*all.toTypedArray())
        request.into(view)
    }

    @JvmStatic
    fun setVoteCount(view: TextView, count: Int?) {
        view.text = (count ?: 0).toString()
    }

    /** The up-vote count shows selected (bold) while the user's own vote is up. */
    @JvmStatic
    fun setThumbsUpIcon(view: TextView, vote: String?) = setVoted(view, vote == "UP")

    @JvmStatic
    fun setThumbsDownIcon(view: TextView, vote: String?) = setVoted(view, vote == "DOWN")

    @JvmStatic
    fun setReplyCountIcon(view: TextView) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.sym_action_chat, 0, 0, 0)
    }

    @JvmStatic
    fun setIsActiveTab(view: View, isActive: Boolean) {
        view.isSelected = isActive
        if (view is TextView) view.setTypeface(null, if (isActive) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun setVoted(view: TextView, voted: Boolean) {
        view.isSelected = voted
        view.setTypeface(null, if (voted) Typeface.BOLD else Typeface.NORMAL)
    }
}
