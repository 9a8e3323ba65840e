/*
 * Checks the follow table through FollowDatabase's DAO on an in-memory Room database, so nothing
 * persists between runs. A row for ch1 starts unfollowed with count 0. Following it flips the
 * state to TRUE and counts up to 1. Two unfollows in a row leave the count at 0, not -1.
 */
package com.yahoo.mobile.client.android.abu.follow.db

import android.app.Application
import androidx.room.Room
import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.model.NotificationFrequency
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The device store of followed items: follow and unfollow counts through the generated DAO. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FollowDatabaseTest {

    @Test
    fun followCountsUpAndUnfollowNeverGoesBelowZero() = runBlocking {
        // Room rejects queries on the main thread unless this is set, and under Robolectric the
        // test thread is the main thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), FollowDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.followDbItemDao()
        val type = FollowType.TV_CHANNEL
        dao.insert(FollowDbItem("ch1", type, "Channel", null, null, 0, FollowState.FALSE, NotificationFrequency.NONE, 1L))

        // An id with no row gives null.
        assertNull(dao.followAndGetPreviousState("other", type, 2L))
        // The returned row holds the state before the update (FALSE), while the stored row becomes
        // TRUE with count 1.
        assertEquals(FollowState.FALSE, dao.followAndGetPreviousState("ch1", type, 2L)?.isFollowed)
        assertEquals(1, dao.get("ch1", type)?.count)
        assertEquals(FollowState.TRUE, dao.get("ch1", type)?.isFollowed)

        dao.unfollow("ch1", type, 3L)
        // A second unfollow at count 0 must not go to -1, yet its time 4 still replaces 3 as
        // updateTime.
        dao.unfollow("ch1", type, 4L)
        val row = dao.get("ch1", type)!!
        assertEquals(0, row.count)
        assertEquals(FollowState.FALSE, row.isFollowed)
        assertEquals(4L, row.updateTime)
        db.close()
    }
}
