package com.yahoo.mobile.client.android.newsabu.testing

import java.nio.file.Files
import java.nio.file.Path
import newsserver.NewsServer

/**
 * A news-server data folder of the tests' own, as testers keep theirs (not stubs/news-server/data): one news tab whose
 * stream pages five at a time through [STORIES] stories ([storyId], [storyTitle]), a slideshow story [SLIDESHOW_ID]
 * with the photos [SLIDES] (in a list no tab shows), and one video [VIDEO_ID] titled [VIDEO_TITLE]. [start] serves it
 * and points the app at it (call it from @BeforeClass: the app's start reads the host); [stop] ends it.
 */
object OwnNewsData {
    const val STORIES = 7
    const val SLIDESHOW_ID = "own-slideshow"
    val SLIDES = listOf("https://img.example/own-photo-1.jpg", "https://img.example/own-photo-2.jpg")
    const val VIDEO_ID = "own-video"
    const val VIDEO_TITLE = "Our own video"

    private var server: NewsServer? = null
    private var dir: Path? = null

    fun storyId(n: Int) = "own-story-$n"
    fun storyTitle(n: Int) = "Our story number $n"

    fun start() {
        val data = Files.createTempDirectory("news-data").also { dir = it }
        Files.createDirectories(data.resolve("lists"))
        val stream = "{base}/api/v1/gql/saved_query?namespace=news&version=v1&id=stream&list=own&count=5"
        Files.writeString(data.resolve("tab-list.json"), """{"status":"OK","data":{"tabs":[{"id":"own","displayName":"Own",
            "spaceId":{"android":"1197000009"},"widgets":[{"id":"own-main","displayName":"","presentationStyle":"stream",
            "type":"stream","url":"$stream"}]}],"order":["own"],"pinned":["own"],"landing":"own"}}""")
        Files.writeString(data.resolve("lists/own.jsonl"), (1..STORIES).joinToString("\n") {
            story(storyId(it), "STORY", storyTitle(it), it, "")
        })
        val slides = SLIDES.joinToString(",") { """{"caption":"A photo","image":{"originalUrl":"$it"}}""" }
        Files.writeString(data.resolve("lists/photos.jsonl"),
            story(SLIDESHOW_ID, "SLIDESHOW", "Our photos", 8, ""","slideshow":{"slides":[$slides]}"""))
        Files.writeString(data.resolve("videos.jsonl"), """{"id":"$VIDEO_ID","title":"$VIDEO_TITLE","description":"Filmed by us.",
            "canonicalUrl":{"url":"https://video.example/our-own-video.html"},"pubDate":"2026-12-16T09:00:00Z",
            "provider":{"id":"own-channel","displayName":"Own Channel"},"thumbnail":{"originalUrl":"https://img.example/own-video.jpg",
            "originalWidth":640,"originalHeight":360},"duration":60.0,"rating":{"targetKey":"$VIDEO_ID","thumbsUpCount":1}}""".replace("\n", ""))
        server = NewsServer.start(0, data).also { System.setProperty("newsabu.api.host", it.baseUrl) }
    }

    fun stop() {
        server?.stop()
        server = null
        dir?.toFile()?.deleteRecursively()
        AppTesting.stopNewsServer()
    }

    private fun story(id: String, type: String, title: String, hour: Int, extra: String) =
        """{"id":"$id","contentType":"$type","title":"$title","summary":"About $title.","provider":{"id":"own-desk",""" +
            """"displayName":"Own Desk"},"pubDate":"2026-12-16T${"%02d".format(hour)}:00:00Z","clickThroughUrl":""" +
            """{"url":"https://news.example/$id.html"},"isHosted":true,"body":"<p>$title.</p>"$extra}"""
}
