package com.yahoo.mobile.client.android.abu.follow.repository

import androidx.lifecycle.LiveData
import androidx.room.Room
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.follow.db.FollowDatabase
import com.yahoo.mobile.client.android.abu.follow.db.FollowDbItem
import com.yahoo.mobile.client.android.abu.follow.db.FollowDbItemDao
import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.model.FollowUserProfile
import com.yahoo.mobile.client.android.abu.follow.model.FollowedItemInput
import com.yahoo.mobile.client.android.abu.follow.model.NotificationFrequency
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The user's follows: the server (FollowApiClient) is the truth, the device database (FollowDatabase)
 * holds what the screens observe. Writes go to the server first and reach the database only when
 * the server accepted them.
 */
object FollowRepository {
    private const val TAG = "FollowRepository"
    private const val DATABASE_NAME = "follow_db"

    private lateinit var userProfile: LiveData<FollowUserProfile>

    private val apiClient = FollowApiClient()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val database: FollowDatabase by lazy {
        Room.databaseBuilder(CommonModule.application, FollowDatabase::class.java, DATABASE_NAME).build()
    }

    private val dao: FollowDbItemDao
        get() = database.followDbItemDao()

    /** Per item, the follows and unfollows begun and those still on their way (guarded by [writesLock]). */
    private class ItemWrites(var begun: Int = 0, var pending: Int = 0)

    private val writesLock = Mutex()
    private val writes = HashMap<Pair<String, FollowType>, ItemWrites>()

    /**
     * The signed-in user the follows belong to (set by FollowHelper).
     */
    fun initUserProfile(userProfile: LiveData<FollowUserProfile>) {
        this.userProfile = userProfile
    }

    fun isUserProfileInitialized(): Boolean = this::userProfile.isInitialized

    fun getUserProfile(): LiveData<FollowUserProfile> = userProfile

    /**
     * The stored item, updated whenever it changes; its follow state and follower count are asked
     * from the server once per call when a user is signed in. An answer is dropped when a follow or
     * unfollow of the item began after it was asked or is still on its way, so it never undoes one.
     */
    fun getFollowItem(itemId: String, followType: FollowType): LiveData<FollowDbItem?> {
        val guid = if (isUserProfileInitialized()) userProfile.value?.guid else null
        if (!guid.isNullOrEmpty()) {
            scope.launch {
                try {
                    val key = itemId to followType
                    val begun = writesLock.withLock { writes[key]?.let { if (it.pending > 0) -1 else it.begun } ?: 0 }
                    val followed = apiClient.getFollowingConfirmation(listOf(itemId))
                        .firstOrNull { it.id == itemId && it.type == followType }
                    val count = apiClient.getFollowingCount(itemId).count
                    writesLock.withLock {
                        val itemWrites = writes[key]
                        if (itemWrites != null && (itemWrites.begun != begun || itemWrites.pending > 0)) {
                            return@withLock
                        }
                        val previous = dao.get(itemId, followType)
                        dao.insert(
                            FollowDbItem(
                                id = itemId,
                                type = followType,
                                displayName = previous?.displayName,
                                alias = previous?.alias,
                                imageUrl = previous?.imageUrl,
                                count = count,
                                isFollowed = if (followed != null) FollowState.TRUE else FollowState.FALSE,
                                notificationFrequency = followed?.notificationFrequency
                                    ?: previous?.notificationFrequency ?: NotificationFrequency.ALL,
                                updateTime = System.currentTimeMillis()
                            )
                        )
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "getFollowItem: $itemId", e)
                }
            }
        }
        return dao.getLiveData(itemId, followType)
    }

    /**
     * Follows the item on the server, then in the database. True when the server accepted it.
     */
    suspend fun createFollowedItem(input: FollowedItemInput): Boolean = writing(input.id, input.type) {
        val isSuccess = apiClient.createFollowedItem(input)
        if (isSuccess) {
            dao.follow(input.id, input.type, System.currentTimeMillis())
        }
        isSuccess
    }

    /**
     * Unfollows the item on the server, then in the database. True when the server accepted it.
     */
    suspend fun deleteFollowedItem(itemId: String, followType: FollowType): Boolean = writing(itemId, followType) {
        val isSuccess = apiClient.deleteFollowedItem(itemId)
        if (isSuccess) {
            dao.unfollow(itemId, followType, System.currentTimeMillis())
        }
        isSuccess
    }

    /** Runs a follow or unfollow of the item, counted in [writes] from its start to its end. */
    private suspend fun <T> writing(itemId: String, followType: FollowType, write: suspend () -> T): T {
        val key = itemId to followType
        writesLock.withLock { writes.getOrPut(key, ::ItemWrites).apply { begun++; pending++ } }
        try {
            return write()
        } finally {
            writesLock.withLock { writes.getValue(key).pending-- }
        }
    }
}
