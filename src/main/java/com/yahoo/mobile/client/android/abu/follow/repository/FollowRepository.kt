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

    /**
     * The signed-in user the follows belong to (set by FollowHelper).
     */
    fun initUserProfile(userProfile: LiveData<FollowUserProfile>) {
        this.userProfile = userProfile
    }

    fun isUserProfileInitialized(): Boolean = this::userProfile.isInitialized

    fun getUserProfile(): LiveData<FollowUserProfile> = userProfile

    /**
     * The stored item, updated whenever it changes; its follow state is asked from the server
     * once per call when a user is signed in.
     */
    fun getFollowItem(itemId: String, followType: FollowType): LiveData<FollowDbItem?> {
        val guid = if (isUserProfileInitialized()) userProfile.value?.guid else null
        if (!guid.isNullOrEmpty()) {
            scope.launch {
                try {
                    val followed = apiClient.getFollowingConfirmation(listOf(itemId))
                        .firstOrNull { it.id == itemId && it.type == followType }
                    val previous = dao.get(itemId, followType)
                    dao.insert(
                        FollowDbItem(
                            id = itemId,
                            type = followType,
                            displayName = previous?.displayName,
                            alias = previous?.alias,
                            imageUrl = previous?.imageUrl,
                            count = previous?.count ?: 0,
                            isFollowed = if (followed != null) FollowState.TRUE else FollowState.FALSE,
                            notificationFrequency = followed?.notificationFrequency
                                ?: previous?.notificationFrequency ?: NotificationFrequency.ALL,
                            updateTime = System.currentTimeMillis()
                        )
                    )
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
    suspend fun createFollowedItem(input: FollowedItemInput): Boolean {
        val isSuccess = apiClient.createFollowedItem(input)
        if (isSuccess) {
            dao.follow(input.id, input.type, System.currentTimeMillis())
        }
        return isSuccess
    }

    /**
     * Unfollows the item on the server, then in the database. True when the server accepted it.
     */
    suspend fun deleteFollowedItem(itemId: String, followType: FollowType): Boolean {
        val isSuccess = apiClient.deleteFollowedItem(itemId)
        if (isSuccess) {
            dao.unfollow(itemId, followType, System.currentTimeMillis())
        }
        return isSuccess
    }
}
