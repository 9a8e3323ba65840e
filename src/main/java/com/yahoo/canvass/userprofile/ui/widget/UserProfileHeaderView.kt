package com.yahoo.canvass.userprofile.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.yahoo.canvass.R
import com.yahoo.canvass.userprofile.ui.viewmodel.UserProfileViewModel
import com.yahoo.canvass.userprofile.utils.combineWith
import kotlin.jvm.JvmOverloads

/**
 *  Creates a layout for the variable [R.layout.canvass_user_profile_header_view].
 */
class UserProfileHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflation has to come before the findViewById property initializers below, because they run
     * in declaration order.
     */
    init {
        View.inflate(context, R.layout.canvass_user_profile_header_view, this)
    }

    /**
     * @param userProfileHeaderFollowButton attached to [R.id.user_profile_header_follow_button]
     * @return [TextView] follow button text
     */
    val userProfileHeaderFollowButton = findViewById<TextView>(R.id.user_profile_header_follow_button)

    /**
     * @param userProfileHeaderGroup attached to [R.id.user_profile_header_group]
     * @return View Group
     */
    val userProfileHeaderGroup = findViewById<View>(R.id.user_profile_header_group)

    /**
     * @param userProfileHeaderCommentCount attached [R.id.user_profile_header_comment_count]
     * @return TextView comment count.
     */
    val userProfileHeaderCommentCount = findViewById<TextView>(R.id.user_profile_header_comment_count)

    /**
     * @param userProfileHeaderLikesReceived attached to [R.id.user_profile_header_likes_received_count]
     * @return TextView likes received.
     */
    val userProfileHeaderLikesReceived = findViewById<TextView>(R.id.user_profile_header_likes_received_count)

    /**
     * @param userProfileHeaderFollowerCount attached to [R.id.user_profile_header_followers_count].
     * @return TextView followers.
     */
    val userProfileHeaderFollowerCount = findViewById<TextView>(R.id.user_profile_header_followers_count)

    /**
     * @param userProfileHeaderFollowingCount attached to [R.id.user_profile_header_following_count].
     * @return TextView following count
     */
    val userProfileHeaderFollowingCount = findViewById<TextView>(R.id.user_profile_header_following_count)

    /**
     * @param userProfileHeaderImage attached to [R.id.user_profile_header_image].
     * @return Image imageview of the avatar.
     */
    val userProfileHeaderImage = findViewById<ImageView>(R.id.user_profile_header_image)

    /**
     * @param userProfileHeaderName attached to [R.id.user_profile_header_name].
     * @return User name textview.
     */
    val userProfileHeaderName = findViewById<TextView>(R.id.user_profile_header_name)

    /**
     * @param userProfileHeaderBack attached to [R.id.user_profile_header_back_button].
     * @return Back button.
     */
    val userProfileHeaderBack = findViewById<View>(R.id.user_profile_header_back_button)

    /**
     * @param vm view model whose meta, hasLoaded, isSelf and author data update the header layout.
     * @param owner lifecycle owner the observers are bound to.
     */
    fun observeViewModel(vm: UserProfileViewModel?, owner: LifecycleOwner) {
        // A null model registers nothing. Each call adds a new set of observers, so calling this
        // twice with the same owner applies every update twice. The combined value hides the
        // follow button until loading completes and on one's own profile. For example, hasLoaded
        // null gives hidden, hasLoaded true with isSelf true gives hidden, and hasLoaded true with
        // isSelf false or null gives shown.
        if (vm != null) {
            vm.meta.observe(owner, MetaObserver(this))

            // Emits true when the follow button should be hidden
            vm.hasLoaded.combineWith(vm.isSelf) { hasLoaded: Boolean?, isSelf: Boolean? ->
                hasLoaded != true || isSelf == true
            }
                .observe(owner, SelfObserver(this))

            // ProfileObserver casts its target back to UserProfileHeaderView, so it has to be
            // given this view.
            vm.author.observe(owner, ProfileObserver(this))
        }
    }

    /**
     * @param listener
     * Takes in a click listener and applies it to
     * header view.
     */
    fun setClickListener(listener: UserProfileHeaderViewClickListener) {
        // Each call replaces the previous listeners. Only the follow button, the back button and
        // the two follow counts become clickable.
        userProfileHeaderFollowButton.setOnClickListener { listener.onFollowButtonClicked() }

        userProfileHeaderBack.setOnClickListener { listener.onBackButtonClicked() }

        userProfileHeaderFollowerCount.setOnClickListener { listener.onFollowersButtonClicked() }

        userProfileHeaderFollowingCount.setOnClickListener { listener.onFollowingButtonClicked() }

    }

    /**
     * UserProfileHeaderViewClickListener is a listener for clicks on the buttons in the header layout.
     */
    interface UserProfileHeaderViewClickListener {
        /**
         * Action when people click on follow button.
         */
        fun onFollowButtonClicked()

        /**
         * Action when user click on Followers section.
         */
        fun onFollowersButtonClicked()

        /**
         * Action when user click on following section.
         */
        fun onFollowingButtonClicked()

        /**
         * Event that occurs when header click on the back button.
         */
        fun onBackButtonClicked()
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
