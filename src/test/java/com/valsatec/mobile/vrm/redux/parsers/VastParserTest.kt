/*
 * Feeds a three-Ad VAST document to VastParser and checks that each Ad gives one result, in
 * document order. A complete inline Ad becomes content, a wrapper becomes a redirect with its own
 * beacons, and an inline Ad holding only an AdSystem becomes a parsing error. It also checks that
 * a media file with a blank URL is dropped and that empty input gives an empty-response error. The
 * tests run under Robolectric with a plain Application rather than the manifest's.
 */
package com.valsatec.mobile.vrm.redux.parsers

import android.app.Application
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.VrmItemResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VastParserTest {

    /**
     * Ad a1 is complete, a2 is a wrapper pointing at another VAST document, and a3 is an inline Ad
     * with nothing but an AdSystem.
     */
    private val vast = """
        <VAST version="3.0">
          <Ad id="a1" sequence="1"><InLine>
            <AdSystem>sys</AdSystem>
            <Impression>https://beacon.adserver.example/i?5=placement7</Impression>
            <Creatives><Creative><Linear skipoffset="00:00:05">
              <Duration>00:01:15</Duration>
              <TrackingEvents><Tracking event="start">https://t.example/start</Tracking></TrackingEvents>
              <VideoClicks><ClickThrough>https://click.example/</ClickThrough></VideoClicks>
              <MediaFiles><MediaFile type="video/mp4" width="640" height="360">https://media.example/a.mp4</MediaFile></MediaFiles>
            </Linear></Creative></Creatives>
          </InLine></Ad>
          <Ad id="a2"><Wrapper>
            <Impression>https://other.example/i</Impression>
            <VASTAdTagURI>https://vast.example/next.xml</VASTAdTagURI>
          </Wrapper></Ad>
          <Ad id="a3"><InLine><AdSystem>sys</AdSystem></InLine></Ad>
        </VAST>
    """.trimIndent()

    @Test
    fun inlineWrapperAndIncompleteAdsBecomeOneResultEachInDocumentOrder() {
        val items = VastParser()(vast).items

        assertEquals(3, items.size)
        val content = (items[0] as VrmItemResult.ContentSuccess).content
        // The Duration 00:01:15 is 60 + 15 = 75 seconds.
        assertEquals(75, content.durationSecs)
        assertEquals("https://media.example/a.mp4", content.mediaFiles.single().url)
        assertEquals("video/mp4", content.mediaFiles.single().mimeType)
        assertEquals(listOf("https://t.example/start"), content.beacons.start)
        assertEquals("https://click.example/", content.targetUrl)
        // The text placement7 appears only in the first Ad's Impression URL, so the parser takes
        // it from there.
        assertEquals("placement7", content.placementId)
        val wrapper = (items[1] as VrmItemResult.WrapperSuccess).wrapper
        assertEquals("https://vast.example/next.xml", wrapper.redirectUrl)
        assertEquals(listOf("https://other.example/i"), wrapper.beacons.impression)
        // the placement id found in the first Ad carries over to later ones
        assertEquals("placement7", wrapper.placementId)
        // The incomplete third Ad still takes a slot in the result list, so there is one result
        // per Ad.
        assertEquals(VrmItemResult.Error(Reason.PARSING), items[2])
    }

    @Test
    fun aMediaFileWithoutAUrlIsLeftOutOfTheAd() {
        // A MediaFile holding only whitespace is placed ahead of the valid one in the first Ad.
        val xml = vast.replace("<MediaFiles>", """<MediaFiles><MediaFile type="video/mp4" width="640" height="360"> </MediaFile>""")
        val content = (VastParser()(xml).items[0] as VrmItemResult.ContentSuccess).content

        assertEquals(listOf("https://media.example/a.mp4"), content.mediaFiles.map { it.url })
    }

    @Test
    fun emptyInputIsAnEmptyResponseError() {
        assertEquals(VrmItemResult.Error(Reason.EMPTY_RESPONSE), VastParser().parse("").error)
    }
}
