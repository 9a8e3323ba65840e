package com.yahoo.mobile.client.android.abu.follow.utils

import android.content.Context
import com.yahoo.mobile.client.android.abu.common.utils.StringFormatUtils

/**
 * A follower count shortened with the locale's unit (see StringFormatUtils.shortenNumberString).
 */
fun formatFollowingCount(context: Context, count: Int): String = StringFormatUtils.shortenNumberString(context, count)
