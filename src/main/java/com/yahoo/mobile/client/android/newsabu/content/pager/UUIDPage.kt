package com.yahoo.mobile.client.android.newsabu.content.pager

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UUIDPage(
    val uuid: String,
    val isNtkItem: Boolean,
    val isFirstLandingPage: Boolean
) : NewsArticlePage, Parcelable
