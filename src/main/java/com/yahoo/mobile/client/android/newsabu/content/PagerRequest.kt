/*
 * A parcelable content request that takes its video flag and its current uuid from the pager
 * launch info.
 */
package com.yahoo.mobile.client.android.newsabu.content

import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLaunchInfo

import kotlinx.parcelize.Parcelize

@Parcelize
class PagerRequest(val launchInfo: NewsArticlePagerLaunchInfo) : NewsContentRequest(launchInfo.isVideo) {
    override val uuid: String
        get() = launchInfo.currentUuid
}
