/*
 * Sends create, delete and query requests for ratings on behalf of the logged-in user, as
 * coroutines in a lifecycle scope the caller supplies, and writes the results into the shared
 * RatingViewHelper cache. One process-wide instance keeps three maps of in-flight jobs. Posts and
 * queries are keyed by target id and deletes by rating id, so a new request for the same key
 * cancels the earlier one. Post and delete report the outcome through RatingCallbacks, while a
 * query only updates the cache. Each public request method does nothing when no user is logged in.
 */
package com.yahoo.mobile.client.android.ratingview.api

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.common.coroutine.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.ratingview.model.RatingState
import com.yahoo.mobile.client.android.ratingview.model.TargetType
import com.yahoo.mobile.client.android.ratingview.view.RatingViewHelper
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Actual request to create or delete or fetch the rating
 */
class RatingApiLoader private constructor(val context: Context) {

    companion object {
        /**
         * The static field only ever holds the application context that getInstance passes in,
         * never the caller's Activity or other short-lived context.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: RatingApiLoader? = null

        /**
         * Creation and reads both happen inside the lock, so concurrent first calls share one
         * instance and later context arguments are ignored.
         */
        fun getInstance(context: Context): RatingApiLoader {
            return synchronized(this) {
                INSTANCE ?: RatingApiLoader(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    interface RatingCallbacks {
        fun onRating(ratingState: RatingState)
        fun onCancelRating(ratingState: RatingState)
        fun onActionFailed(ratingState: RatingState)
    }

    private val accountHelper: AccountHelper = AccountHelper.getInstance()
    private val ratingViewHelper = RatingViewHelper.getInstance(context)

    /**
     * Holds query jobs keyed by target id. Finished jobs remove their own entry so the maps do not
     * keep completed work.
     */
    private val ratingStateMap = mutableMapOf<String, Job>()
    private val ratingPostMap = mutableMapOf<String, Job>()
    private val ratingDeleteMap = mutableMapOf<String, Job>()

    fun postRating(
        scope: LifecycleCoroutineScope,
        ratingState: RatingState,
        ratingCallbacks: RatingCallbacks?,
        runningExecutor: Executor? = null
    ) {

        if (accountHelper.isUserLoggedIn()) {
            // Make sure only one coroutine is running per item
            ratingPostMap[ratingState.targetId]?.cancel()
            // This handler reports a failed post through onActionFailed only while the scope is
            // still active, so a lifecycle that has already ended gets no callback.
            ratingPostMap[ratingState.targetId] = scope.launch(object : CoroutineExceptionHandler {
                override val key = CoroutineExceptionHandler.Key
                override fun handleException(
                    context: CoroutineContext,
                    exception: Throwable
                ) {
                    if (scope.isActive) {
                        ratingCallbacks?.onActionFailed(ratingState)
                    }
                }
            }) {
                val targetId = ratingState.targetId
                val targetType = ratingState.targetType
                val ratingType = ratingState.ratingType
                val targetOwnerId = ratingState.targetOwnerId
                val customFiled1 = ratingState.customFiled1
                // Stays null when no executor is given, and that null is passed to RatingApiClient
                // unchanged.
                val dispatcher = runningExecutor?.asCoroutineDispatcher()

                // Post rating
                val ratingId =
                    RatingApiClient.postRating(
                        targetId,
                        targetType,
                        ratingType,
                        targetOwnerId,
                        customFiled1,
                        dispatcher
                    )
                // The returned id is written into the caller's RatingState before the cache sync
                // and the callback, so both see it, and a later deleteRating needs it to be
                // non-null.
                ratingState.ratingId = ratingId
                // Cached rating state
                ratingViewHelper.syncRatingState(ratingState)
                ratingCallbacks?.onRating(ratingState)
                // Remove local cache map
                ratingPostMap.remove(ratingState.targetId)
            }
        }
    }

    fun getRatingState(
        scope: LifecycleCoroutineScope,
        targetType: TargetType,
        targetId: String
    ) {
        if (accountHelper.isUserLoggedIn()) {
            ratingStateMap[targetId]?.cancel()
            // Failures go to the default handler, so a failed query gives no callback and leaves
            // the cache unchanged.
            ratingStateMap[targetId] = scope.launch(defaultCoroutineExceptionHandler()) {
                val targets = mapOf(targetId to targetType.id)
                val data = RatingApiClient.queryRatingState(targets)
                // Only the first returned state is cached, even though the query map could in
                // principle carry several targets; an empty result changes nothing.
                if (data.isNotEmpty()) {
                    ratingViewHelper.syncRatingState(data[0])
                }
                // Reached only on success; after an exception the finished job stays in the map
                // until the next query for this target replaces it.
                ratingStateMap.remove(targetId)
            }
        }
    }

    fun deleteRating(
        scope: LifecycleCoroutineScope,
        ratingState: RatingState,
        ratingCallbacks: RatingCallbacks?
    ) {
        if (accountHelper.isUserLoggedIn()) {
            // If the state has no rating id, nothing is sent and no callback fires.
            ratingState.ratingId?.let { ratingId ->
                // delete rating
                ratingDeleteMap[ratingId]?.cancel()
                ratingDeleteMap[ratingId] =
                    scope.launch(object : CoroutineExceptionHandler {
                        override val key = CoroutineExceptionHandler.Key
                        override fun handleException(
                            context: CoroutineContext,
                            exception: Throwable
                        ) {
                            if (scope.isActive) {
                                ratingCallbacks?.onActionFailed(ratingState)
                            }
                        }
                    }) {
                        // The state is then synced and reported as it is; this method does not
                        // clear its ratingId.
                        val deletedRatingId = RatingApiClient.deleteRating(ratingId)
                        // Cache the rating state
                        ratingViewHelper.syncRatingState(ratingState)
                        ratingCallbacks?.onCancelRating(ratingState)
                        // Remove local cache map
                        ratingDeleteMap.remove(deletedRatingId)
                    }
            }
        }
    }
}
