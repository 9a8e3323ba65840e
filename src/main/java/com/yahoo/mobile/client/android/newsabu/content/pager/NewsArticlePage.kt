package com.yahoo.mobile.client.android.newsabu.content.pager

import android.os.Parcelable

/**
 * One page of the article pager: a story ([UUIDPage]) or an ad ([AdsPage]). Pages are parcelable
 * so the last shown page survives process death.
 */
interface NewsArticlePage : Parcelable
