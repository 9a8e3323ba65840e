package com.yahoo.mobile.client.android.newsabu.firstscreen

import androidx.fragment.app.Fragment

/**
 * A screen that first screens (onboarding, survey) are shown over.
 */
interface FirstScreenView {
    fun isTopFragment(fragment: Fragment): Boolean

    fun isShowingDialog(): Boolean
}
