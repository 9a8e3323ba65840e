/*
 * Keeps one shared RatingState per target id for the whole process. Each target has a LiveData
 * held weakly, so it can be collected once no view uses it, and an LRU cache of up to 80 states
 * seeds a rebuilt LiveData. Login or logout through AccountHelper clears both. setRatingCount
 * merges counts by timestamp, setRatingState replaces and broadcasts a state, and syncRatingState
 * replaces it but keeps the stored count and owner id.
 */
package com.yahoo.mobile.client.android.ratingview.view

import android.content.Context
import android.text.TextUtils
import android.util.LruCache

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.ratingview.model.RatingState
import com.yahoo.mobile.client.android.ratingview.model.TargetType

import java.lang.ref.WeakReference

class RatingViewHelper private constructor(){

    companion object {
        const val TAG = "RatingViewHelper"

        @Volatile
        private var INSTANCE: RatingViewHelper? = null

        /**
         * Only this path registers the account listener, and whichever getInstance runs first
         * fixes which constructor the process uses.
         */
        @Synchronized
        fun getInstance(context: Context): RatingViewHelper {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    val instance = RatingViewHelper(context.applicationContext)
                    INSTANCE = instance
                    instance
                }
            }
        }

        @VisibleForTesting
        @Synchronized
        fun getInstance(): RatingViewHelper {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    val instance = RatingViewHelper()
                    INSTANCE = instance
                    instance
                }
            }
        }
    }

    /**
     * Keyed by targetId alone; targetType is only used when a LiveData is first made.
     */
    private val ratingStateLiveDatas: MutableMap<String, WeakReference<MutableLiveData<RatingState>>> =
            linkedMapOf()

    private val ratingStateCache = LruCache<String, RatingState>(80)

    private constructor(context: Context) : this() {
        initAccountHelper(context)
    }

    private fun clearCache() {
        ratingStateLiveDatas.clear()
        ratingStateCache.evictAll()
    }

    private fun initAccountHelper(context: Context) {
        val helper: AccountHelper = AccountHelper.getInstance()
        helper.addListener(object : AccountHelper.Listener {
            override fun onLogin(username: String?) {
                clearCache()
            }

            override fun onLogout() {
                clearCache()
            }

        })
    }

    private fun updateCacheRatingState(ratingState: RatingState) {
        ratingStateCache.put(ratingState.targetId, ratingState)
    }

    fun getRatingState(targetId: String): RatingState? {
        return ratingStateCache.get(targetId)
    }

    /**
     * Never returns null: a missing or collected LiveData is rebuilt from the cache, or from a
     * fresh state, and stored again. setValue means calls belong on the main thread.
     */
    fun getRatingStateLiveData(targetId: String, targetType: TargetType): MutableLiveData<RatingState>? {
        var liveData = ratingStateLiveDatas.get(targetId)?.get()
        if (liveData == null) {
            liveData = MutableLiveData()
            val ratingState = getRatingState(targetId) ?: RatingState(targetId = targetId, targetType = targetType)
            liveData.value = ratingState
            ratingStateLiveDatas.put(targetId, WeakReference(liveData))
        }
        return liveData
    }

    /**
     * The owner id is always copied, the count only with a newer timestamp. Stored 5 at 100 with
     * new 7 at 200 gives 7 at 200, while new 7 at 50 leaves 5. The stored object changes in place
     * without setValue, so observers are not notified.
     */
    fun setRatingCount(newRatingState: RatingState) {
        val ratingStateLiveData = getRatingStateLiveData(newRatingState.targetId, newRatingState.targetType)
        ratingStateLiveData?.run {
            val oldRatingState = ratingStateLiveData.value
            oldRatingState?.let {
                // the count is taken only when the new one's timestamp is newer
                oldRatingState.targetOwnerId = newRatingState.targetOwnerId

                if (newRatingState.cacheCountUpdateTs > oldRatingState.cacheCountUpdateTs) {
                    oldRatingState.count = newRatingState.count
                    oldRatingState.cacheCountUpdateTs = newRatingState.cacheCountUpdateTs
                }
                updateCacheRatingState(oldRatingState)
            } ?: updateCacheRatingState(newRatingState)
        }
    }

    /**
     * A non-empty owner id already held is kept, and the new value reaches started observers and
     * the cache.
     */
    fun setRatingState(ratingState: RatingState) {
        val ratingStateLiveData = getRatingStateLiveData(ratingState.targetId, ratingState.targetType)
        ratingStateLiveData?.run {
            ratingStateLiveData.value?.let {
                if (!TextUtils.isEmpty(it.targetOwnerId)) {
                    ratingState.targetOwnerId = it.targetOwnerId
                }
            }
            ratingStateLiveData.value = ratingState
            updateCacheRatingState(ratingState)
        }
    }

    /**
     * Only fields other than the owner id and count come from the argument before it is published
     * and cached.
     */
    fun syncRatingState(newRatingState: RatingState) {
        val ratingStateLiveData = getRatingStateLiveData(newRatingState.targetId, newRatingState.targetType)
        ratingStateLiveData?.run {
            val oldRatingState = ratingStateLiveData.value
            oldRatingState?.let {
                newRatingState.targetOwnerId = it.targetOwnerId
                newRatingState.count = it.count
            }

            ratingStateLiveData.value = newRatingState
            updateCacheRatingState(newRatingState)
        }
    }
}
