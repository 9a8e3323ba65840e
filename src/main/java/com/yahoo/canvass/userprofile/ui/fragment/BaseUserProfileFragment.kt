package com.yahoo.canvass.userprofile.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.yahoo.canvass.api.Canvass

/**
 * The user profile screens' fragments: opened with a Canvass cache key (argument
 * "canvass_cache_key"), they wire their views in [setup] and their view model in
 * [observeViewModel] once the view exists.
 */
abstract class BaseUserProfileFragment : Fragment() {

    /** The cache key the screen was opened with; passed on to the screens it opens. */
    val cacheKey: String?
        get() = arguments?.getString(ARG_CACHE_KEY)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()
        observeViewModel()
    }

    abstract fun setup()

    abstract fun observeViewModel()

    /** Asks the app to sign the user in (the app's sign-in screen). */
    fun onUserSignInRequired() {
        val host = activity ?: return
        Canvass.peekInstance()?.config?.userAuthenticationListener?.userActionRequiresSignIn(host)
    }

    companion object {
        const val ARG_CACHE_KEY = "canvass_cache_key"
    }
}
