/*
 * Base of every onboarding page: string resources for its title and description.
 */
package com.yahoo.mobile.client.android.newsabu.onboarding

sealed class OnBoardingItem {
    abstract val titleRes: Int

    abstract val descriptionRes: Int
}
