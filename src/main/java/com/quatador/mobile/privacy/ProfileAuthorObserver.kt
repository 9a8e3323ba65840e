/*
 * Receives observed values for one of two fragments, chosen by observerType. Type 0 treats the
 * value as a nullable Boolean for a PrivacySettingsFragment; any other type treats it as an Author
 * for a UserProfileFragment.
 */
package com.quatador.mobile.privacy

import androidx.core.splashscreen.a_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.userprofile.ui.fragment.UserProfileFragment
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils

class ProfileAuthorObserver(
    val fragment: Fragment,
    val observerType: Int
) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (observerType) {
            // requireActivity throws IllegalStateException when the fragment has no activity;
            // otherwise a_2 is posted with runOnUiThread.
            0 -> (fragment as PrivacySettingsFragment?)!!.requireActivity().runOnUiThread(
                a_2(
                    t as Boolean?, fragment, 5
                )
            )

            else -> {
                val author = t as Author
                val userProfileFragment = fragment as UserProfileFragment?
                ViewBindingUtils.loadProfileImage(
                    userProfileFragment!!.toolbarImage,
                    author
                )
                // The display name goes through StringUtils.fromHtml before it is set on the
                // toolbar.
                userProfileFragment.toolbarName.text = StringUtils.fromHtml(author.displayName)
            }
        }
    }
}
