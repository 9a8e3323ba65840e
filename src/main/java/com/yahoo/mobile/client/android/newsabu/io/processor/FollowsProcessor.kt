/*
 * Runs every follow action synchronously on the calling thread by wrapping the suspend calls in
 * runBlocking, then broadcasts one result intent. process checks sign-in, picks a handler by
 * action, and turns any exception into the failure action from failureOf. When the server answers
 * with a boolean, the handler itself chooses the success or failure intent. After dispatch,
 * process copies the request's uuid and id list onto whatever intent came back, so every broadcast
 * reply echoes them.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor

import android.content.Context
import android.content.Intent
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.model.FollowedItemInput
import com.yahoo.mobile.client.android.abu.follow.model.FollowedItemUpdateInput
import com.yahoo.mobile.client.android.abu.follow.model.NotificationFrequency
import com.yahoo.mobile.client.android.abu.follow.repository.FollowApiClient
import com.yahoo.mobile.client.android.abu.follow.repository.FollowRepository
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService
import com.yahoo.mobile.common.util.NewsLog
import kotlinx.coroutines.runBlocking

/**
 * The user's follows (content providers and TV channels) on the follow server: follow, unfollow
 * (one, or a batch of follows, providers or tags), query which of some ids are followed, fetch a
 * page of the follows, and switch a follow's notifications. Each action answers with its _SUCCESS
 * or _FAILURE broadcast carrying the ids it was about; FollowHelper listens for the follow,
 * unfollow and status results. Signed out, every action fails.
 */
class FollowsProcessor : Processor() {

    /**
     * One client instance serves all the actions here except follow creation, which goes through
     * FollowRepository instead.
     */
    private val apiClient = FollowApiClient()

    override fun process(context: Context, intent: Intent) {
        // An intent without an action is dropped without any broadcast.
        val action = intent.action ?: return
        val result = runBlocking {
            try {
                // The sign-in check runs before dispatch, so a signed-out request ends in the
                // catch and gets the failure action for its own action.
                if (!HomerunAccountManager.getInstance().isUserLoggedIn) {
                    throw IllegalStateException("not signed in")
                }
                // An unknown action yields null from the when, and the elvis after runBlocking
                // then returns without broadcasting.
                when (action) {
                    ProcessorService.ACTION_ADD_FOLLOW -> follow(intent)
                    ProcessorService.ACTION_REMOVE_FOLLOW -> unfollow(intent)
                    ProcessorService.ACTION_REMOVE_FOLLOW_BATCH -> unfollowBatch(intent, ProcessorService.ACTION_REMOVE_FOLLOW_BATCH_SUCCESS)
                    ProcessorService.ACTION_REMOVE_FOLLOW_PROVIDER_BATCH ->
                        unfollowBatch(intent, ProcessorService.ACTION_REMOVE_FOLLOW_PROVIDER_BATCH_SUCCESS)
                    ProcessorService.ACTION_REMOVE_FOLLOW_TAG_BATCH -> unfollowBatch(intent, ProcessorService.ACTION_REMOVE_FOLLOW_TAG_BATCH_SUCCESS)
                    ProcessorService.ACTION_QUERY_FOLLOW_STATUS -> queryStatus(intent)
                    ProcessorService.ACTION_FETCH_FOLLOW -> fetch(intent, null, ProcessorService.ACTION_FETCH_FOLLOW_SUCCESS)
                    ProcessorService.ACTION_FETCH_FOLLOW_PROVIDER ->
                        fetch(intent, listOf(FollowType.CONTENT_PROVIDER), ProcessorService.ACTION_FETCH_FOLLOW_PROVIDER_SUCCESS)
                    // Tag fetches always fail: the exception lands in the catch, and failureOf
                    // builds the failure action by adding the suffix.
                    ProcessorService.ACTION_FETCH_FOLLOW_TAG -> throw UnsupportedOperationException("the follow server keeps no tags")
                    ProcessorService.ACTION_UPDATE_FOLLOW -> update(intent)
                    else -> null
                }
            } catch (e: Exception) {
                NewsLog.w(TAG, "$action failed: $e")
                Intent(failureOf(action))
            }
        } ?: return
        // Both extras are copied as strings from the request, even for actions that used only one
        // of them; an absent extra is put as null.
        result.putExtra(ProcessorService.KEY_CONTENT_UUID, intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID))
        result.putExtra(ProcessorService.KEY_CONTENT_IDS, intent.getStringExtra(ProcessorService.KEY_CONTENT_IDS))
        broadcast(context, result)
    }

    private suspend fun follow(intent: Intent): Intent {
        val uuid = intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID) ?: throw IllegalArgumentException("no id")
        val type = followType(intent.getStringExtra(ProcessorService.KEY_TYPE))
        val ok = FollowRepository.createFollowedItem(FollowedItemInput.newInstance(uuid, type))
        return Intent(if (ok) ProcessorService.ACTION_ADD_FOLLOW_SUCCESS else ProcessorService.ACTION_ADD_FOLLOW_FAILURE)
    }

    private suspend fun unfollow(intent: Intent): Intent {
        val uuid = intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID) ?: throw IllegalArgumentException("no id")
        val ok = apiClient.deleteFollowedItem(uuid)
        return Intent(if (ok) ProcessorService.ACTION_REMOVE_FOLLOW_SUCCESS else ProcessorService.ACTION_REMOVE_FOLLOW_FAILURE)
    }

    private suspend fun unfollowBatch(intent: Intent, successAction: String): Intent {
        val ids = splitIds(intent.getStringExtra(ProcessorService.KEY_CONTENT_IDS))
        // Deletes run one after another, and filter keeps the ids the server confirmed. The batch
        // succeeds only if all of them were removed: with three ids and one failed delete, 2 != 3
        // gives the failure action, though the other two stay removed.
        val removed = ids.filter { apiClient.deleteFollowedItem(it) }
        return Intent(if (removed.size == ids.size) successAction else failureOf(intent.action!!))
    }

    private suspend fun queryStatus(intent: Intent): Intent {
        // Here the ids come from KEY_CONTENT_UUID, split into a list. The reply partitions them,
        // so each id asked for lands in exactly one of the two lists, in request order.
        val ids = splitIds(intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID))
        val followedIds = apiClient.getFollowingConfirmation(ids).map { it.id }.toSet()
        return Intent(ProcessorService.ACTION_QUERY_FOLLOW_STATUS_SUCCESS).apply {
            putStringArrayListExtra(ProcessorService.KEY_FOLLOWED, ArrayList(ids.filter { it in followedIds }))
            putStringArrayListExtra(ProcessorService.KEY_UNFOLLOWED, ArrayList(ids.filter { it !in followedIds }))
        }
    }

    /**
     * The offset asked for is echoed beside the server's next offset. KEY_IS_END comes only from
     * an empty page, so a short but non-empty last page is not flagged as the end.
     */
    private suspend fun fetch(intent: Intent, types: List<FollowType>?, successAction: String): Intent {
        val offset = intent.getIntExtra(ProcessorService.KEY_OFFSET, 0)
        val page = apiClient.getMyFollowing(offset, PAGE_SIZE, null, types)
        return Intent(successAction).apply {
            putExtra(ProcessorService.KEY_OFFSET, offset)
            putStringArrayListExtra(ProcessorService.KEY_FOLLOWED, ArrayList(page.items.map { it.id }))
            putExtra(ProcessorService.KEY_NEXT_OFFSET, page.nextOffset)
            putExtra(ProcessorService.KEY_IS_END, page.items.isEmpty())
        }
    }

    private suspend fun update(intent: Intent): Intent {
        val uuid = intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID) ?: throw IllegalArgumentException("no id")
        val subscribed = intent.getBooleanExtra(ProcessorService.KEY_IS_SUBSCRIBED, false)
        // The subscribed flag maps only to ALL or NONE, and the flag is echoed on both outcomes.
        val frequency = if (subscribed) NotificationFrequency.ALL else NotificationFrequency.NONE
        val ok = apiClient.updateFollowedItem(FollowedItemUpdateInput(uuid, frequency))
        return Intent(if (ok) ProcessorService.ACTION_UPDATE_FOLLOW_SUCCESS else ProcessorService.ACTION_UPDATE_FOLLOW_FAILURE).apply {
            putExtra(ProcessorService.KEY_IS_SUBSCRIBED, subscribed)
        }
    }

    /**
     * Matches the intent's type string against each FollowType's value; with no match it throws,
     * and follow then reports failure.
     */
    private fun followType(value: String?): FollowType =
        FollowType.entries.firstOrNull { it.value == value }
            ?: throw IllegalArgumentException("the follow server keeps no $value follows")

    /**
     * The two named batch actions are mapped to their own failure constants; every other action
     * gets _FAILURE appended to its own string.
     */
    private fun failureOf(action: String): String = when (action) {
        ProcessorService.ACTION_REMOVE_FOLLOW_PROVIDER_BATCH -> ProcessorService.ACTION_REMOVE_FOLLOW_PROVIDER_BATCH_FAILURE
        ProcessorService.ACTION_REMOVE_FOLLOW_TAG_BATCH -> ProcessorService.ACTION_REMOVE_FOLLOW_TAG_BATCH_FAILURE
        else -> action + "_FAILURE"
    }

    companion object {
        private const val TAG = "FollowsProcessor"
        /**
         * Count asked per follow page; the offset sent is the caller's own, not multiplied by
         * this.
         */
        private const val PAGE_SIZE = 20
    }
}
