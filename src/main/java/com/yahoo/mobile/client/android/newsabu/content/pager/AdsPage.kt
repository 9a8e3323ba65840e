/*
 * Parcelable page entry that carries only its index and can be used as a NewsArticlePage.
 */
package com.yahoo.mobile.client.android.newsabu.content.pager

import kotlinx.parcelize.Parcelize

@Parcelize
data class AdsPage(val index: Int) : NewsArticlePage
