/*
 * loadStream and loadMoreIfNeed both go through load. load fetches PAGE_SIZE videos, turns each
 * into a TvEntity and then into a VideoStreamVideoData row, and posts the rows to contents.
 * AdsMerger reads contents and publishes the merged list as adapterDataList. nextStart, hasMore
 * and loadingJob are the shared paging state; load's result handling runs in viewModelScope on the
 * main thread. completedVideoIds grows through onVideoCompleted and only filters pages that arrive
 * after the call.
 */
package com.yahoo.mobile.client.android.abu.tv.p13n

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.abu.common.ad.YahooNativeAdFetcher
import com.yahoo.mobile.client.android.abu.common.ad.YahooNativeAdUiData
import com.yahoo.mobile.client.android.abu.common.utils.ListInsertFrequency
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.model.stream.TvEntity
import com.yahoo.mobile.client.android.abu.tv.model.stream.TvEntityHost
import com.yahoo.mobile.client.android.abu.tv.ncp.model.NCPVideo
import com.yahoo.mobile.client.android.abu.tv.ncp.model.toVideo
import com.yahoo.mobile.client.android.abu.tv.ncp.repository.NcpVideoRepository
import com.yahoo.mobile.client.android.abu.tv.tvstream.AdsMerger
import com.yahoo.mobile.client.android.abu.tv.tvstream.NonAdSourceProvider
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdCarouselData
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdSingleData
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamTaboolaAdData
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamVideoData
import com.yahoo.mobile.client.android.ratingview.model.RatingState
import com.yahoo.mobile.client.android.ratingview.model.TargetType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The personalized video stream of the TV tab: pages of videos from the NCP service, with ads
 * merged in by [AdsMerger]. Videos already watched to the end are left out of later pages.
 */
class P13nStreamViewModel(
    private val ncpRepository: NcpVideoRepository,
    private val adFetcher: YahooNativeAdFetcher?,
    private val backgroundDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Each value carries one page of rows and the reset flag that load was called with.
     */
    private val contents = MutableLiveData<NonAdSourceProvider<VideoStreamAdapterData>>()

    /**
     * The predicate tells AdsMerger which rows are ads (single, carousel or Taboola), and
     * createAdItem builds an ad row from fetched ad data. adFetcher may be null.
     */
    private val adsMerger = AdsMerger<VideoStreamAdapterData, YahooNativeAdUiData>(
        viewModelScope,
        backgroundDispatcher,
        contents,
        adFetcher,
        ListInsertFrequency(AD_FIRST, AD_FREQUENCY),
        AD_SAFETY_STOCK,
        true,
        { it is VideoStreamAdSingleData || it is VideoStreamAdCarouselData || it is VideoStreamTaboolaAdData },
        { createAdItem(it) }
    )

    val adapterDataList: LiveData<List<VideoStreamAdapterData>> = adsMerger.adapterDataList

    private var nextStart = 0
    private var hasMore = true
    private var loadingJob: Job? = null
    /**
     * Only read when a page arrives, so marking a video completed does not remove rows that are
     * already loaded.
     */
    private val completedVideoIds = mutableSetOf<String>()

    /** Loads the first page again; the list is replaced when it arrives. */
    fun loadStream(context: Context, errorListener: ((Throwable) -> Unit)?) {
        // The running load is cancelled first, so its older page is not posted after the reset.
        loadingJob?.cancel()
        nextStart = 0
        hasMore = true
        // The application context is kept because the rows hold it and the ViewModel can outlive
        // the calling screen.
        load(context.applicationContext, true, errorListener)
    }

    /**
     * Loads the next page when the last visible row is near the end and no load runs; returns
     * whether it started one.
     */
    fun loadMoreIfNeed(
        context: Context,
        totalCount: Int,
        lastVisiblePosition: Int,
        errorListener: ((Throwable) -> Unit)?
    ): Boolean {
        // With 40 rows and a threshold of 5, a load starts once the last visible position reaches
        // 35. It is skipped while a load is active or after an empty page.
        if (!hasMore || loadingJob?.isActive == true || lastVisiblePosition < totalCount - LOAD_MORE_THRESHOLD) {
            return false
        }
        load(context.applicationContext, false, errorListener)
        return true
    }

    fun onVideoCompleted(video: Video) {
        completedVideoIds += video.uuid
    }

    private fun load(context: Context, reset: Boolean, errorListener: ((Throwable) -> Unit)?) {
        loadingJob = viewModelScope.launch {
            try {
                val entities = withContext(backgroundDispatcher) {
                    ncpRepository.fetchP13nVideos(nextStart, PAGE_SIZE) { it.toTvEntity() }
                }
                // nextStart moves by a full page even when fewer videos came back, so requests go
                // 0, 20, 40 and so on.
                nextStart += PAGE_SIZE
                // Only an empty page ends paging; a short page still allows another request.
                hasMore = entities.isNotEmpty()
                // The completed-video filter runs after the paging math, so a page can post fewer
                // than twenty rows, or none, while hasMore stays true.
                val rows = entities
                    .filter { it.id !in completedVideoIds }
                    .map { VideoStreamVideoData(context, it) }
                // setValue is allowed because this runs on viewModelScope's main dispatcher;
                // adsMerger is then asked to fetch ads.
                contents.value = NonAdSourceProvider(rows, reset)
                adsMerger.fetchAdIfNeed()
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from loadStream or onCleared ends the coroutine
                // instead of reaching errorListener.
                throw e
            } catch (e: Exception) {
                // A failed fetch leaves nextStart unchanged, so the next load asks for the same
                // page again.
                errorListener?.invoke(e)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // adsMerger is told of the clear as well; viewModelScope, which it was given, is cancelled
        // along with the model.
        adsMerger.onCleared()
    }

    companion object {
        /**
         * PAGE_SIZE is both the count requested and the step of nextStart. The ad constants go to
         * ListInsertFrequency and AdsMerger as they are.
         */
        private const val PAGE_SIZE = 20
        private const val LOAD_MORE_THRESHOLD = 5
        private const val AD_FIRST = 3
        private const val AD_FREQUENCY = 5
        private const val AD_SAFETY_STOCK = 2

        /** One ad unit makes a single ad row, several a carousel. */
        @JvmStatic
        fun createAdItem(adUiData: YahooNativeAdUiData): VideoStreamAdapterData =
            if (adUiData.adUnits.size > 1) VideoStreamAdCarouselData(adUiData.adUnits)
            else VideoStreamAdSingleData(adUiData.adUnits.first())

        /**
         * A CA video entity hosted by the video's provider, with the video's like count as its
         * rating state, stamped with the fetch time so the rating views take it over their empty
         * default; createTime in milliseconds.
         */
        private fun NCPVideo.toTvEntity(): TvEntity {
            // pubTime is in seconds and is 0 for a date that did not parse. For example,
            // 1,700,000,000 s becomes a createTime of 1,700,000,000,000 ms, and 0 stays 0.
            val video = toVideo()
            // id is the video's uuid, which is the same key onVideoCompleted records, so the
            // completed filter matches on it.
            return TvEntity(
                id = video.uuid,
                entityId = provider?.id,
                host = TvEntityHost(name = provider?.displayName, entityId = provider?.id),
                type = TvEntity.TYPE_CA_VIDEO,
                source = TvEntity.SOURCE_CA,
                createTime = video.pubTime * 1000,
                data = video,
                link = video.link,
                ratingState = RatingState(
                    targetId = rating.targetKey,
                    targetType = TargetType.VIDEO,
                    count = rating.thumbsUpCount,
                    cacheCountUpdateTs = System.currentTimeMillis()
                )
            )
        }
    }
}
