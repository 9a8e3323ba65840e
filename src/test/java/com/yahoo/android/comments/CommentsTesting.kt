package com.yahoo.android.comments

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.yahoo.android.comments.api.config.LaunchConfig
import com.yahoo.canvass.api.Canvass
import com.yahoo.mobile.client.android.newsabu.content.NewsContentActivity
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import commentsserver.CommentsServer
import java.nio.file.Files
import landaZo.core.LandaZoSdkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * stubs/comments-server on comment data of the tests' own (not stubs/comments-server/data), with the app's comment
 * settings (landazo.env.url, canvass.base.url) pointed at it. Start it from @BeforeClass: the app's start reads them.
 */
object CommentsTesting {

    /** The story of stubs/news-server the comments belong to. */
    const val STORY = "topstories-001"

    private var server: CommentsServer? = null

    val baseUrl: String get() = server!!.baseUrl

    fun start() {
        val data = Files.createTempDirectory("comments-data")
        Files.writeString(data.resolve("messages.jsonl"), """
            {"messageId": "c-1", "namespace": "yahoo_content", "contextId": "$STORY", "tags": ["lanterns", "evening"], "details": {"userText": "The lanterns by the water look lovely at night."}, "meta": {"author": {"id": "a-lena", "nickname": "Lena"}, "createdAt": 1700000000000}, "reactionStats": {"upVoteCount": 5}}
            {"messageId": "c-2", "namespace": "yahoo_content", "contextId": "$STORY", "tags": ["parking", "evening"], "details": {"userText": "Parking near the gates is still hard."}, "meta": {"author": {"id": "a-omar", "nickname": "Omar"}, "createdAt": 1700000100000}, "reactionStats": {"upVoteCount": 2}}
            {"messageId": "c-3", "namespace": "yahoo_content", "contextId": "$STORY", "tags": ["evening"], "details": {"userText": "We walked there on Sunday."}, "meta": {"author": {"id": "a-ines", "nickname": "Ines"}, "createdAt": 1700000200000, "parentId": "c-1"}}
        """.trimIndent())
        Files.writeString(data.resolve("config.json"),
            """{"init": {"connectNetworks": [{"type": "google"}, {"type": "twitter"}]}, "mobileSdk": {"enabled": true, "socialLoginEnabled": true, "profileEnabled": true}}""")
        server = CommentsServer.start(0, data)
        System.setProperty("landazo.env.url", baseUrl + "/")
        System.setProperty(Canvass.BASE_URL_PROPERTY, baseUrl)
        // The SDK keeps one manager per process, its graph built for the server of the first start: start it anew.
        LandaZoSdkManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    fun stop() {
        server?.stop()
        server = null
        System.clearProperty("landazo.env.url")
        System.clearProperty(Canvass.BASE_URL_PROPERTY)
    }

    /** The story opened as a tap in the stream opens it, once the app's start has started the comments SDK. */
    fun openStory(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        assertTrue("the app's start starts the comments SDK", CommentsSDK.isInitialized())
        val intent = NewsContentActivity.getIntentForUUID(app, STORY)
        val article = Robolectric.buildActivity(NewsContentActivity::class.java, intent).setup().get()
        AppTesting.idle(20)
        return article as FragmentActivity
    }

    /** The story's conversation, opened through the comments SDK's entry as the article's comments entry opens it. */
    fun openConversation(article: Activity): Activity {
        CommentsSDK.launchCommentsActivity(article, LaunchConfig.Builder().conversationId(STORY).build())
        return next(article, Class.forName("landaZo.core.presentation.flow.conversation.ConversationActivity"))
    }

    /** The activity [from] started next (waiting for one started off the main thread), built as Android builds it. */
    fun <T : Activity> next(from: Activity, type: Class<*>): T {
        var intent: Intent? = null
        repeat(50) { if (intent == null) { AppTesting.idle(1); intent = shadowOf(from).nextStartedActivity } }
        assertEquals(type.name, intent?.component?.className)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(type.asSubclass(Activity::class.java), intent).setup().get() as T
    }

    /** The server's count of the story's comments and replies. */
    fun count(): Int = java.net.URL("$baseUrl/messages/count?namespace=yahoo_content&contextId=$STORY").readText()
        .substringAfter(":").substringBefore("}").trim().toInt()
}
