/*
 * Extension functions that turn ExoPlayer HLS manifests and playlists into log strings at
 * different levels of detail. Manifest-level functions join the multivariant playlist's default
 * toString with one of the media-playlist renderers. The media-playlist renderers differ in which
 * tags they keep: toStringFull keeps all of them, toStringFullExceptBase64 keeps only
 * program-date-time tags, and the short form keeps only date-range tags. Both filtered forms cut
 * each kept tag at its X-DATA attribute.
 */
package com.dratemex.mobile.client.android.player

import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist.SegmentBase
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
fun HlsManifest.enhancedToString(): String {
    return ("HlsManifest: \n ${multivariantPlaylist.enhancedToString()} \n ${mediaPlaylist.enhancedToString()}")
}

fun HlsManifest.enhancedToStringShort(): String {
    return ("HlsManifest: \n ${multivariantPlaylist.enhancedToStringShort()} \n ${mediaPlaylist.enhancedToStringShort()}")
}

@InternalApi
fun HlsManifest.toStringFullExceptBase64(): String {
    return ("HlsManifest: \n ${multivariantPlaylist.enhancedToStringShort()} \n ${mediaPlaylist.toStringFullExceptBase64()}")
}

@InternalApi
fun HlsMultivariantPlaylist.enhancedToString(): String {
    return toString()
}

/**
 * Prints the raw tag list and nothing else from the playlist.
 */
@InternalApi
fun HlsMediaPlaylist.enhancedToString(): String {
    return "HlsMediaPlaylist: tags= $tags ...other information omitted. See HLSManifestExtensions.enhancedToString()"
}

@InternalApi
fun HlsMultivariantPlaylist.enhancedToStringShort(): String {
    return toString()
}

@InternalApi
fun HlsMediaPlaylist.toStringFullExceptBase64(): String {
    // An empty segment list leaves the first-segment start and duration null, and they print as
    // "null".
    val firstSegment : SegmentBase? = segments.firstOrNull()
    val firstSegmentRelativeStartUs : Long? = firstSegment?.relativeStartTimeUs
    val firstSegmentDurationUs : Long? = firstSegment?.durationUs
    // A separator is added for every tag after the first, before the filter below decides whether
    // that tag itself is kept.
    var first = true
    val joinedTags = StringBuilder()
    tags.forEach() {
        var tag = it
        if (first) {
            first = false
        } else {
            joinedTags.append(", ")
        }
        // Only program-date-time tags are appended, with everything from the first "X-DATA" onward
        // cut off, so "#EXT-X-PROGRAM-DATE-TIME:T,X-DATA=abc" becomes
        // "#EXT-X-PROGRAM-DATE-TIME:T,".
        if (!tag.startsWith("#EXT-X-KEY:METHOD") && tag.startsWith("#EXT-X-PROGRAM-DATE-TIME:") ) {
            val indexOfXData : Int = tag.indexOf("X-DATA")
            if (indexOfXData != -1) {
                tag = tag.substring(0, indexOfXData)
            }
            joinedTags.append(tag)
        }
    }
    return "HlsMediaPlaylist: firstSegment{relStartTimeUs $firstSegmentRelativeStartUs,.. dur=$firstSegmentDurationUs}  tags= $joinedTags startTimeUs=$startTimeUs" +
            "...other information omitted. See HLSManifestExtensions.enhancedToStringShort()"
}

@InternalApi
fun HlsMediaPlaylist.enhancedToStringShort(): String {
    return "HlsMediaPlaylist: tags= ${shortStringListOfExtDateRangeTags(tags)} startTimeUs=$startTimeUs" +
            "...other information omitted. See HLSManifestExtensions.enhancedToStringShort()"
}

@InternalApi
fun HlsManifest.enhancedMediaPlaylistOnlyToStringShort() : String {
    return "HlsManifest ${mediaPlaylist.enhancedToStringShort()}"
}

@InternalApi
fun shortStringListOfExtDateRangeTags(tags: List<String>): String {
    var first = true
    val joinedTags = StringBuilder()
    tags.forEach() {
        var tag = it
        if (first) {
            first = false
        } else {
            joinedTags.append(", ")
        }
        if (!tag.startsWith("#EXT-X-KEY:METHOD") && tag.startsWith("#EXT-X-DATERANGE:ID") ) {
            val indexOfXData : Int = tag.indexOf("X-DATA")
            if (indexOfXData != -1) {
                tag = tag.substring(0, indexOfXData)
            }
            joinedTags.append(tag)
        }
    }
    return joinedTags.toString()
}

@InternalApi
fun HlsMediaPlaylist.toStringFull(): String {
    val firstSegment: SegmentBase? = segments.firstOrNull()
    val firstSegmentRelativeStartUs: Long? = firstSegment?.relativeStartTimeUs
    val firstSegmentDurationUs: Long? = firstSegment?.durationUs
    return "HlsMediaPlaylist: firstSegment{relStartTimeUs $firstSegmentRelativeStartUs,.. dur=$firstSegmentDurationUs}  " +
            "tags= $tags startTimeUs=$startTimeUs" +
            "...other information omitted. See HLSManifestExtensions.enhancedToStringShort()"

}
