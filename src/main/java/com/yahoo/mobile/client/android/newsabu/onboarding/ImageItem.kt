/*
 * An onboarding page shown as a title, a description and a cover drawable.
 */
package com.yahoo.mobile.client.android.newsabu.onboarding

import androidx.annotation.DrawableRes

data class ImageItem(
        override val titleRes: Int,
        override val descriptionRes: Int,
        @DrawableRes val coverRes: Int
) : OnBoardingItem()
