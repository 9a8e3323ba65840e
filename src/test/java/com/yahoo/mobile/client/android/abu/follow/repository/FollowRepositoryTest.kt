package com.yahoo.mobile.client.android.abu.follow.repository

import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import com.yahoo.mobile.client.android.newsabu.testing.SignedInTesting
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The follow store: a follow state that the server answered before the user's follow tap, arriving after the
 * follow has been stored, leaves the follow standing (the stored row and the provider screen's button).
 */
@RunWith(RobolectricTestRunner::class)
class FollowRepositoryTest {

    companion object {
        @ClassRule @JvmField val folder = TemporaryFolder()
        @BeforeClass @JvmStatic fun start() = SignedInTesting.startNewsServer(folder.root.toPath())
        @AfterClass @JvmStatic fun stop() = SignedInTesting.stopNewsServer()
    }

    @After
    fun signOut() = SignedInTesting.signOut()

    @Test
    fun aStateAnsweredBeforeTheFollowTapArrivingAfterTheFollowLeavesItFollowed() {
        SignedInTesting.signIn()
        val proxy = SignedInTesting.proxy!!
        // the provider screen asks for the state twice: the first answer (not followed) is held back
        proxy.holdNext("following-confirmation")
        val activity = SignedInTesting.openProvider("harbour-times", SignedInTesting.harbourStories[0])
        SignedInTesting.tapFollow(activity)

        proxy.answered.clear()
        proxy.release()
        // the held answer's asker then asks for the follower count, and stores both or neither
        for (i in 0 until 300) {
            if ("following-count" in proxy.answered) break
            AppTesting.idle(1)
        }
        AppTesting.idle(10)
        assertEquals(FollowState.TRUE, SignedInTesting.storedFollowState("harbour-times"))
        val following = activity.getString(R.string.follow_button_following)
        val texts = AppTesting.shownTextsOnceShowing(activity, following)
        assertTrue(texts.toString(), following in texts)
        activity.finish()
    }
}
