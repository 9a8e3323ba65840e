package com.yahoo.canvass.userprofile.ui.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityMessageViewModel
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone
import kotlin.jvm.JvmOverloads

/**
 * Creates a layout for messages displayed in user activity list.
 */
class UserActivityMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Cached width of the image view in pixels. Zero means it has not been measured yet. Once it
     * is set, later binds reuse it and do not wait for layout again.
     */
    var imageSize = DEFAULT_VALUE

    /**
     * Inflation has to come before the findViewById property initializers below, since Kotlin runs
     * init blocks and initializers in declaration order. Moving it after them would leave every
     * view reference null.
     */
    init {
        View.inflate(context, R.layout.canvass_user_activity_message_view, this)
    }

    /**
     * @param userActivityProfileImage attached to [R.id.user_activity_profile_image]
     * @return Profile image imageView.
     */
    val userActivityProfileImage = findViewById<ImageView>(R.id.user_activity_profile_image)

    /**
     * @param userActivityMessage attached to [R.id.user_activity_message]
     * @return Message text view.
     */
    val userActivityMessage = findViewById<TextView>(R.id.user_activity_message)

    /**
     * @param userActivityMoreOptions attached to [R.id.user_activity_message_more_options]
     * @return More options image view.
     */
    val userActivityMoreOptions = findViewById<ImageView>(R.id.user_activity_message_more_options)

    /**
     * @param userActivityLinkUrl attached to [R.id.user_activity_link_message]
     * @return Link message container.
     */
    val userActivityLinkUrl = findViewById<View>(R.id.user_activity_link_message)

    /**
     * @param userActivityLinkImage attached to [R.id.user_activity_link_image]
     * @return Link image.
     */
    val userActivityLinkImage = findViewById<ImageView>(R.id.user_activity_link_image)

    /**
     * @param userActivityLinkCaption attached to [R.id.user_activity_link_caption]
     * @return Link caption text view.
     */
    val userActivityLinkCaption = findViewById<TextView>(R.id.user_activity_link_caption)

    /**
     * @param userActivityUrlText attached to [R.id.user_activity_link_url]
     * @return Link url text view.
     */
    val userActivityUrlText = findViewById<TextView>(R.id.user_activity_link_url)

    /**
     * @param userActivityImageMessage attached to [R.id.user_activity_image_message]
     * @return Image message imageview.
     */
    val userActivityImageMessage = findViewById<ImageView>(R.id.user_activity_image_message)

    /**
     * @param userActivityThumbsUp attached to [R.id.user_activity_thumbs_up]
     * @return Thumbs up image.
     */
    val userActivityThumbsUp = findViewById<TextView>(R.id.user_activity_thumbs_up)

    /**
     * @param userActivityThumbsDown attached to [R.id.user_activity_thumbs_down]
     * @return Thumbs down image.
     */
    val userActivityThumbsDown = findViewById<TextView>(R.id.user_activity_thumbs_down)

    /**
     * @param userActivityReply attached to [R.id.user_activity_reply].
     * @return Reply count text view.
     */
    val userActivityReply = findViewById<TextView>(R.id.user_activity_reply)

    /**
     * @param userActivityLinkSelector attached to [R.id.user_activity_link_background_selector]
     * @return Link selactor for user activity link.
     */
    val userActivityLinkSelector = findViewById<View>(R.id.user_activity_link_background_selector)

    /**
     * takes the data from the UserActivityMessageViewModel and adds them into
     * the layouts.
     */
    fun bindViewModel(vm: UserActivityMessageViewModel?) {
        // A null model leaves the previous content and click listeners in place.
        if (vm == null) {
            return
        }

        ViewBindingUtils.loadProfileImage(userActivityProfileImage, vm.author)

        val messageContent = vm.message?.details?.content
        userActivityMessage.text = StringUtils.fromHtml(messageContent)
        // The text is always assigned, but the view is gone when the content is null, empty or
        // whitespace only.
        userActivityMessage.visibility = (!messageContent.isNullOrBlank()).toVisibleOrGone()

        val secondaryTextColor = ThemeUtils.getSecondaryTextColor(context)
        // mutate() gives this view its own drawable state. Without it, the colour filter could
        // spread to other views loaded from the same drawable resource.
        userActivityMoreOptions.drawable.mutate().setColorFilter(
            PorterDuffColorFilter(
                secondaryTextColor, PorterDuff.Mode.SRC_ATOP
            )
        )
        // Listeners are reassigned on every bind, so a reused view always calls back into the
        // current model.
        userActivityMoreOptions.setOnClickListener { vm.onMoreOptionsClicked() }

        // Link image message
        userActivityLinkUrl.visibility = (vm.linkMessage != null).toVisibleOrGone()
        // The link image, caption and URL are assigned even when linkMessage is null. This clears
        // whatever a previous bind left behind.
        ViewBindingUtils.loadLinkImage(userActivityLinkImage, vm.linkMessage)
        userActivityLinkCaption.text = vm.linkMessage?.description
        userActivityUrlText.text = vm.linkMessage?.url

        // Display the still-picture
        userActivityImageMessage.visibility = (vm.imageMessage != null).toVisibleOrGone()

        // Get size of the imageview after layout, then load the image
        if (imageSize == DEFAULT_VALUE) {
            // post() runs after the pending layout pass, so the width is measured by then. If the
            // width is still 0, imageSize stays at the default and the next bind posts again.
            userActivityImageMessage.post {
                imageSize = userActivityImageMessage.width
                ViewBindingUtils.loadImage(userActivityImageMessage, vm.imageMessage, imageSize)
            }
        } else {
            // This path reuses the cached width and assumes the image view keeps the same width
            // across binds.
            ViewBindingUtils.loadImage(userActivityImageMessage, vm.imageMessage, imageSize)
        }

        // Stats
        ViewBindingUtils.setVoteCount(userActivityThumbsUp, vm.reactionStats?.upVoteCount)
        ViewBindingUtils.setThumbsUpIcon(userActivityThumbsUp, vm.vote)
        ViewBindingUtils.setVoteCount(userActivityThumbsDown, vm.reactionStats?.downVoteCount)
        ViewBindingUtils.setThumbsDownIcon(userActivityThumbsDown, vm.vote)
        ViewBindingUtils.setReplyCountIcon(userActivityReply)

        // These listeners are rebound on every bind so each one targets the current model.
        userActivityProfileImage.setOnClickListener { vm.onUserProfileClicked() }
        userActivityMessage.setOnClickListener { vm.onMessageClicked() }
        userActivityLinkSelector.setOnClickListener { vm.onLinkMessageClicked() }
        userActivityImageMessage.setOnClickListener { vm.onImageMessageClicked() }
        userActivityThumbsUp.setOnClickListener { vm.onUpVoteClicked() }
        userActivityThumbsDown.setOnClickListener { vm.onDownVoteClicked() }
        userActivityReply.setOnClickListener { vm.onReplyButtonClicked() }
    }

    companion object {
        /*
         * Initial value of imageSize, used until the size of the image view is known.
         */
        private const val DEFAULT_VALUE = 0
    }
}
