/*
 * Shows the author's avatar and display name in the profile header each time the observed author
 * changes, and both casts throw unless it gets a non-null Author and a UserProfileHeaderView
 * target.
 */
package com.yahoo.canvass.userprofile.ui.widget

import android.view.KeyEvent
import androidx.lifecycle.Observer
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils

/**
 * Loads the avatarImage and the name of the profile to profile page.
 */
class ProfileObserver(private val target: KeyEvent.Callback): Observer<Any?>  {
    override fun onChanged(author: Any?) {
        val authorData = author as Author
        // The target is typed as KeyEvent.Callback, so this cast is what gives access to the
        // header's image and name views; observeViewModel passes the header itself.
        val avatarImage = target as UserProfileHeaderView
        ViewBindingUtils.loadProfileImage(avatarImage.userProfileHeaderImage, authorData)
        val userName = StringUtils.fromHtml(authorData.displayName)
        avatarImage.userProfileHeaderName.text = userName
    }
}
