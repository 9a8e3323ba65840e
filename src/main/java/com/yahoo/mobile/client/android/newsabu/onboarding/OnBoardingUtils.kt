/*
 * Holds the fixed, ordered list of onboarding pages that the pager shows, one image page per
 * entry.
 */
package com.yahoo.mobile.client.android.newsabu.onboarding

import com.yahoo.mobile.client.android.newsabu.R

object OnBoardingUtils {
    /**
     * List order is page order. The fragment sizes its offscreen limit from this count and treats
     * the last index as the finish page, so four entries give pages 0 to 3, and page 3 shows the
     * finish label.
     */
    val onBoardingItems: List<OnBoardingItem> = listOf(
            ImageItem(
                    R.string.onboarding_title_news,
                    R.string.onboarding_description_news,
                    R.drawable.img_onboarding_news),
            ImageItem(
                    R.string.onboarding_title_font,
                    R.string.onboarding_description_font,
                    R.drawable.img_onboarding_font),
            ImageItem(
                    R.string.onboarding_title_tv_personal,
                    R.string.onboarding_description_tv_personal,
                    R.drawable.img_onboarding_tv_personal),
            ImageItem(
                    R.string.onboarding_title_save,
                    R.string.onboarding_description_save,
                    R.drawable.img_onboarding_save))


}
