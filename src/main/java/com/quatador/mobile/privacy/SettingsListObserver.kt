package com.quatador.mobile.privacy

import androidx.constraintlayout.motion.widget.h_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.yahoo.canvass.userprofile.ui.fragment.UserProfileFragment

/**
 * Observer for the privacy settings list or the user profile refresh state.
 *
 * @property fragment The observing fragment.
 * @property observerType Selects which of the two observers this is.
 */
class SettingsListObserver(
    val fragment: Fragment,
    val observerType: Int
) : Observer<Any?> {
    /**
     * Type 0 needs a PrivacySettingsFragment, and the nullable list is handled on the UI thread.
     * Any other type needs a UserProfileFragment and a non-null Boolean, or the cast throws.
     */
    override fun onChanged(list: Any?) {
        when (observerType) {
            0 -> (fragment as PrivacySettingsFragment?)!!.requireActivity().runOnUiThread(
                h_2(
                    fragment, list as List<*>?, 3
                )
            )

            else -> (fragment as UserProfileFragment?)!!.swipeRefreshLayout.setRefreshing(
                list as Boolean
            )
        }
    }
}
