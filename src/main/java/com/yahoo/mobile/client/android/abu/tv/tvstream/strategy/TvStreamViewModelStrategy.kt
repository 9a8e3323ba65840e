package com.yahoo.mobile.client.android.abu.tv.tvstream.strategy

import android.content.Context
import androidx.lifecycle.LiveData
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdapterData
import kotlinx.coroutines.CoroutineScope

/**
 * Where a TV video stream gets its rows from: the stream screen loads, pages and reports finished videos through it.
 */
abstract class TvStreamViewModelStrategy {
    abstract val launchScope: CoroutineScope

    abstract val observableData: LiveData<List<VideoStreamAdapterData>>

    abstract fun loadMoreIfNeed(
        context: Context,
        totalCount: Int,
        lastVisiblePosition: Int,
        errorListener: ((Throwable) -> Unit)?
    ): Boolean

    abstract fun loadStream(context: Context, errorListener: ((Throwable) -> Unit)?)

    abstract fun onVideoCompleted(video: Video)
}
