package com.yahoo.mobile.client.android.abu.common.article

import android.os.Parcelable
import com.yahoo.mobile.client.android.abu.common.utils.IntRangeParceler
import kotlin.ranges.IntRange
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

/**
 * Launch info for news content article pager
 */
@Parcelize
data class NewsArticlePagerLaunchInfo(
    val uuidList: List<String>,
    val index: Int,
    val isVideo: Boolean,
    val loaderRegistryKey: NewsArticlePagerLoaderRegistryKey? = null,
    @TypeParceler<IntRange, IntRangeParceler>()
    val ntkItemRange: IntRange = IntRange.EMPTY
) : Parcelable {

    /**
     * Get current article uuid
     */
    val currentUuid: String get() = uuidList[index]
}
