/*
 * Parcelable sealed base for pager loader keys; every subclass must pass its id string.
 */
package com.yahoo.mobile.client.android.abu.common.article

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class NewsArticlePagerLoaderRegistryKey(val id: String) : Parcelable
