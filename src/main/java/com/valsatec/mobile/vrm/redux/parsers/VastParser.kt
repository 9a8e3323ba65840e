/*
 * Turns VAST XML response text into a VrmItemsContainer holding one result per Ad element, in
 * document order. A single pull-parser loop in parse walks start and end tags. It uses boolean
 * flags, switched by updateFlag, to track which sections are open (InLine, Wrapper, Linear,
 * TrackingEvents, VideoClicks, Icon, Verification), and it gathers values into local variables.
 * Each closing Ad tag turns those values into a content item, a wrapper item or a parsing error,
 * then resets them for the next Ad. parseDuration, parseSkipOffset and trimToNull convert
 * attribute and text values, and invoke wraps parse so that date, I/O and XML errors become a
 * PARSING error result.
 */
package com.valsatec.mobile.vrm.redux.parsers

import android.net.Uri
import android.util.Xml
import com.valsatec.mobile.vrm.redux.state.Beacons
import com.valsatec.mobile.vrm.redux.state.Content
import com.valsatec.mobile.vrm.redux.state.Icon
import com.valsatec.mobile.vrm.redux.state.MediaFile
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Size
import com.valsatec.mobile.vrm.redux.state.SkipOffset
import com.valsatec.mobile.vrm.redux.state.Verification
import com.valsatec.mobile.vrm.redux.state.VrmItemResult
import com.valsatec.mobile.vrm.redux.state.VrmItemsContainer
import com.valsatec.mobile.vrm.redux.state.Wrapper
import java.io.IOException
import java.io.StringReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * The class is itself a function from XML text to a container, so callers use it through invoke,
 * which wraps parse with error handling.
 */
@SuppressWarnings("ComplexMethod", "LongMethod")
class VastParser : (String) -> VrmItemsContainer {

    /**
     * Appends value to the list stored under name by building a new list with list + value, so the
     * list already stored is not changed in place. For example, {"start": [a]} with ("b", "start")
     * becomes {"start": [a, b]}. A null value adds nothing, not even the key, so the Beacons build
     * at the Ad end falls back to an empty list for that name.
     */
    fun addBeacon(value: String?, name: String, beacons: HashMap<String, List<String>>) {
        val list = beacons[name] ?: emptyList()
        if (value != null) {
            beacons[name] = list + value
        }
    }

    /**
     * Only null or "" return EMPTY_RESPONSE directly; whitespace-only text goes to the parser.
     * Malformed input makes this method throw, and invoke is where those exceptions become a
     * PARSING result.
     */
    fun parse(xml: String?): VrmItemsContainer {
        if (xml == null || xml.isEmpty()) {
            return VrmItemsContainer(VrmItemResult.Error(Reason.EMPTY_RESPONSE))
        }

        val parser = Xml.newPullParser()
        // With namespaces off, element names are matched exactly as written, and
        // getAttributeValue(null, name) finds plain attribute names.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))
        // nextTag moves past the prolog to the root start tag. require then throws
        // XmlPullParserException unless that tag is VAST, which invoke reports as PARSING.
        parser.nextTag()
        parser.require(XmlPullParser.START_TAG, null, "VAST")

        // Gets one entry each time an Ad end tag is reached.
        val result: MutableList<VrmItemResult> = LinkedList()

        // Each in* flag is true between the start and end tag of its element. The element handlers
        // below read these flags to decide whether a tag belongs to the part of the document they
        // handle.
        var inLinear = false
        var inInline = false
        var inWrapper = false
        var durationInSecs: Int? = null
        var adId: String? = null
        var skipOffset: SkipOffset? = null
        var mediaFiles = mutableListOf<MediaFile>()
        // Set only inside a Wrapper. A non-null value at the Ad end selects the WrapperSuccess
        // branch when the content fields are incomplete.
        var vastAdTagUrl: String? = null // NOSONAR
        var clickThroughUrl: String? = null // NOSONAR
        var inTrackingEvents = false
        var inVideoClicks = false
        // Keys are the element name for Impression, Error and ClickTracking, and the event
        // attribute value for linear Tracking elements.
        var beaconsMap = HashMap<String, List<String>>()
        var seqNum: Int? = null
        // The Ad reset block leaves this untouched, so once set it is also passed to every later
        // Ad in the same document.
        var adServerId: String? = null
        // ICONS
        var icons = mutableListOf<Icon>()
        // The icon* variables hold the Icon being read between its start and end tags, and they
        // return to these defaults after each Icon is added.
        var inIcon = false
        var iconProgram: String? = null
        var iconWidth = 0
        var iconHeight = 0
        var iconXPosition: String? = null
        var iconYPosition: String? = null
        var iconOffset = 0
        var iconDuration: Int = 0
        var iconApiFramework: String? = null
        var iconPxRatio: String? = null
        var iconStaticResourceUrl: String? = null
        var iconStaticResourceCreativeType: String? = null
        var iconClickThroughUrl: String? = null

        // These lists hold nullable entries because trimmed text is added unchecked; the Icon
        // build drops nulls with filterNotNull.
        val iconClickTrackingUrls = mutableListOf<String?>()
        val iconViewTrackingUrls = mutableListOf<String?>()

        // INSTREAM ADS
        var instreamAdsProvider: String? = null

        // verificationUrls collects the finished Verifications of the current Ad, while the
        // variables below hold the one being read.
        var verificationUrls = mutableListOf<Verification>()
        var javaScriptResourceUrl: String? = null
        var verificationParametersValue: String? = null
        var vendor: String? = null
        var insideVerification = false
        var untrackedVerificationReasons = mutableListOf<String>()
        // Each pass handles one pull event until the end of the document.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Text and similar events have no name and are skipped, so only start and end tags
            // reach the when. Branches that call nextText consume the element text and its end
            // tag, so those end tags never reach this loop.
            val name = parser.name ?: continue
            val startTag = parser.eventType == XmlPullParser.START_TAG
            when (name) {
                "InLine" -> inInline = updateFlag(parser.eventType, inInline)
                "Linear" -> {
                    // updateFlag sets the flag on the start tag and clears it on the end tag.
                    inLinear = updateFlag(parser.eventType, inLinear)
                    if (parser.eventType == XmlPullParser.START_TAG) {
                        for (i in 0 until parser.attributeCount) {
                            if (parser.getAttributeName(i) == "skipoffset") {
                                // "50%" gives PERCENT 50 and "00:00:05" gives SECOND 5. An empty
                                // attribute becomes "", which fails in parseDuration with
                                // ParseException.
                                skipOffset = parseSkipOffset(parser.getAttributeValue(i).trimToNull()!!)
                                break
                            }
                        }
                    }
                }
                "Wrapper" -> inWrapper = updateFlag(parser.eventType, inWrapper)
                "TrackingEvents" -> inTrackingEvents = updateFlag(parser.eventType, inTrackingEvents)
                "VideoClicks" -> inVideoClicks = updateFlag(parser.eventType, inVideoClicks)
                "AdSystem" -> if (startTag && (inInline || inWrapper)) {
                    // Each AdSystem inside InLine or Wrapper overwrites the last, so the final one
                    // in an Ad is used.
                    instreamAdsProvider = (parser.nextText()).trimToNull()
                }
                "Ad" -> {
                    when (parser.eventType) {
                        XmlPullParser.START_TAG -> {
                            for (i in 0 until parser.attributeCount) {
                                when (parser.getAttributeName(i)) {
                                    "sequence" -> {
                                        // "3" gives 3. A blank value throws
                                        // XmlPullParserException, which invoke turns into a
                                        // PARSING result.
                                        seqNum = (parser.getAttributeValue(i).trimToNull()?.takeIf { it.isNotEmpty() }
                                            ?: throw XmlPullParserException("sequence is empty")).toInt()
                                    }
                                    "id" -> adId = parser.getAttributeValue(i)
                                }
                            }
                        }
                        XmlPullParser.END_TAG -> {
                            // Only these twelve keys are read. Tracking events under any other
                            // name stay in beaconsMap and are discarded at the reset below.
                            val beacons = Beacons(
                                impression = beaconsMap["Impression"] ?: listOf(),
                                error = beaconsMap["Error"] ?: listOf(),
                                clickTracking = beaconsMap["ClickTracking"] ?: listOf(),
                                creativeView = beaconsMap["creativeView"] ?: listOf(),
                                start = beaconsMap["start"] ?: listOf(),
                                firstQuartile = beaconsMap["firstQuartile"] ?: listOf(),
                                midPoint = beaconsMap["midpoint"] ?: listOf(),
                                thirdQuartile = beaconsMap["thirdQuartile"] ?: listOf(),
                                complete = beaconsMap["complete"] ?: listOf(),
                                pause = beaconsMap["pause"] ?: listOf(),
                                resume = beaconsMap["resume"] ?: listOf(),
                                skip = beaconsMap["skip"] ?: listOf()
                            )
                            // Content needs at least one media file, a duration, an ad id and an
                            // ad system. seqNum, clickThroughUrl and adServerId may still be null.
                            val item = if (mediaFiles.isNotEmpty() &&
                                durationInSecs != null &&
                                adId != null &&
                                instreamAdsProvider != null
                            ) {
                                // durationInSecs was checked for null in the condition above, so
                                // the !! below holds.
                                VrmItemResult.ContentSuccess(
                                    Content(
                                        sequence = seqNum,
                                        adSystem = instreamAdsProvider,
                                        adId = adId,
                                        targetUrl = clickThroughUrl,
                                        mediaFiles = mediaFiles,
                                        beacons = beacons,
                                        durationSecs = durationInSecs!!,
                                        skipOffset = skipOffset,
                                        icons = icons,
                                        verifications = verificationUrls,
                                        placementId = adServerId
                                    )
                                )
                            } else if (vastAdTagUrl != null) {
                                // This branch is reached only when the content fields are
                                // incomplete but a VASTAdTagURI was read.
                                VrmItemResult.WrapperSuccess(
                                    Wrapper(
                                        sequence = seqNum,
                                        redirectUrl = vastAdTagUrl,
                                        beacons = beacons,
                                        icons = icons,
                                        verifications = verificationUrls,
                                        placementId = adServerId
                                    )
                                )
                            } else {
                                // An Ad with neither complete content nor a redirect URL still
                                // adds an entry, so the result count matches the Ad count.
                                VrmItemResult.Error(Reason.PARSING)
                            }
                            result.add(item)
                            // Reset vars
                            mediaFiles = mutableListOf()
                            // New lists are assigned instead of clearing the old ones, so the
                            // lists passed to the item just added are not touched again by this
                            // method.
                            verificationUrls = mutableListOf()
                            beaconsMap = HashMap()
                            icons = mutableListOf()
                            inTrackingEvents = false
                            inVideoClicks = false
                            vastAdTagUrl = null
                            // Section flags are cleared together with the values, so an Ad closed
                            // before its sections were closed does not leak state into the next
                            // Ad.
                            inInline = false
                            seqNum = null
                            instreamAdsProvider = null
                            adId = null
                            clickThroughUrl = null
                            durationInSecs = null
                            skipOffset = null
                            inLinear = false
                            inWrapper = false
                        }
                    }
                }
                // --------- ICONS --------------
                "Icon" -> {
                    // Icon tags outside InLine and Wrapper are ignored entirely, including their
                    // attributes.
                    if (inInline || inWrapper) {
                        when (parser.eventType) {
                            XmlPullParser.START_TAG -> {
                                for (i in 0 until parser.attributeCount) {
                                    when (parser.getAttributeName(i)) {
                                        "program" -> {
                                            iconProgram = parser.getAttributeValue(i).trimToNull()
                                        }
                                        "width" -> {
                                            // For example, width="40" gives 40. A blank width
                                            // throws XmlPullParserException, and an absent one
                                            // leaves the default 0.
                                            iconWidth = (parser.getAttributeValue(i).trimToNull()?.takeIf { it.isNotEmpty() }
                                                ?: throw XmlPullParserException("width is empty")).toInt()
                                        }
                                        "yPosition" -> {
                                            iconYPosition = (parser.getAttributeValue(i)
                                                ?: throw XmlPullParserException("yPosition is empty")).trimToNull()
                                        }
                                        "height" -> {
                                            iconHeight = (parser.getAttributeValue(i).trimToNull()?.takeIf { it.isNotEmpty() }
                                                ?: throw XmlPullParserException("height is empty")).toInt()
                                        }
                                        "xPosition" -> {
                                            iconXPosition = (parser.getAttributeValue(i)
                                                ?: throw XmlPullParserException("xPosition is empty")).trimToNull()
                                        }
                                        "offset" -> {
                                            // Offset and duration are written as HH:mm:ss, so
                                            // "00:00:05" gives 5.
                                            iconOffset = (parser.getAttributeValue(i).trimToNull()!!).parseDuration()
                                        }
                                        "duration" -> {
                                            iconDuration = (parser.getAttributeValue(i).trimToNull()!!).parseDuration()
                                        }
                                        "apiFramework" -> {
                                            iconApiFramework = parser.getAttributeValue(i).trimToNull()
                                        }
                                        "pxratio" -> {
                                            iconPxRatio = parser.getAttributeValue(i).trimToNull()
                                        }
                                    }
                                }
                                // The Icon child handlers below act only while this is true.
                                inIcon = true
                            }
                            XmlPullParser.END_TAG -> {
                                // Builds an Icon from whatever was read between its tags. Fields
                                // never seen keep their defaults: null, or 0 for width, height,
                                // offset and duration.
                                icons.add(
                                    Icon(
                                        program = iconProgram,
                                        width = iconWidth,
                                        height = iconHeight,
                                        xPosition = iconXPosition,
                                        yPosition = iconYPosition,
                                        offset = iconOffset,
                                        duration = iconDuration,
                                        apiFramework = iconApiFramework,
                                        pxratio = iconPxRatio,
                                        staticResource = iconStaticResourceUrl,
                                        staticResourceCreativeType = iconStaticResourceCreativeType,
                                        iconClickThrough = iconClickThroughUrl,
                                        iconClickTracking = iconClickTrackingUrls.filterNotNull(),
                                        iconViewTracking = iconViewTrackingUrls.filterNotNull()
                                    )
                                )
                                // Clearing is possible here because filterNotNull built new lists
                                // for the Icon just added.
                                iconClickTrackingUrls.clear()
                                iconViewTrackingUrls.clear()
                                inIcon = false
                                iconProgram = null
                                iconWidth = 0
                                iconHeight = 0
                                iconXPosition = null
                                iconYPosition = null
                                iconOffset = 0
                                iconDuration = 0
                                iconApiFramework = null
                                iconPxRatio = null
                                iconStaticResourceUrl = null
                                iconStaticResourceCreativeType = null
                                iconClickThroughUrl = null
                            }
                            else -> inIcon = true
                        }
                    }
                }
                "IconViewTracking" -> {
                    if (startTag && (inInline || inWrapper) && inIcon) {
                        // Children are read only between the Icon tags, so tracking URLs found
                        // elsewhere are not collected.
                        iconViewTrackingUrls.add((parser.nextText()).trimToNull())
                    }
                }
                "IconClickTracking" -> {
                    if (startTag && (inInline || inWrapper) && inIcon) {
                        iconClickTrackingUrls.add((parser.nextText()).trimToNull())
                    }
                }
                "IconClickThrough" -> {
                    if (startTag && (inInline || inWrapper) && inIcon) {
                        iconClickThroughUrl = (parser.nextText()).trimToNull()
                    }
                }
                "StaticResource" -> {
                    if (startTag && (inInline || inWrapper) && inIcon) {
                        // The creativeType attribute is read before nextText, because after
                        // nextText the parser sits on the end tag, where the start tag's
                        // attributes are gone.
                        for (i in 0 until parser.attributeCount) {
                            if (parser.getAttributeName(i) == "creativeType") {
                                iconStaticResourceCreativeType = parser.getAttributeValue(i).trimToNull()
                                break
                            }
                        }
                        iconStaticResourceUrl = (parser.nextText()).trimToNull()
                    }
                }
                // --------- END OF ICONS --------------

                // --------- VERIFICATIONS --------------
                "Verification" -> {
                    // Verification tags outside InLine and Wrapper are ignored, so
                    // insideVerification stays false there.
                    if (inInline || inWrapper) {
                        when (parser.eventType) {
                            XmlPullParser.START_TAG -> {
                                for (i in 0 until parser.attributeCount) {
                                    if (parser.getAttributeName(i) == "vendor") {
                                        vendor = parser.getAttributeValue(i).trimToNull()
                                        break
                                    }
                                }
                                insideVerification = true
                            }
                            XmlPullParser.END_TAG -> {
                                // A Verification whose JavaScriptResource was missing adds
                                // nothing, and its vendor, parameters and reasons are discarded by
                                // the reset below.
                                javaScriptResourceUrl?.let {
                                    verificationUrls.add(
                                        Verification(
                                            url = it,
                                            vendorKey = vendor,
                                            params = verificationParametersValue,
                                            verificationNotExecutedTracking = untrackedVerificationReasons
                                        )
                                    )
                                }
                                // A new list is assigned because the Verification just added holds
                                // the old one.
                                untrackedVerificationReasons = mutableListOf()
                                vendor = null
                                verificationParametersValue = null
                                insideVerification = false
                                javaScriptResourceUrl = null
                            }
                        }
                    }
                }
                "JavaScriptResource" -> {
                    if (startTag && (inInline || inWrapper) && insideVerification) {
                        // Read only inside a Verification, so a JavaScriptResource elsewhere is
                        // ignored.
                        javaScriptResourceUrl = (parser.nextText()).trimToNull()
                    }
                }
                "VerificationParameters" -> {
                    if (startTag && (inInline || inWrapper) && insideVerification) {
                        verificationParametersValue = (parser.nextText()).trimToNull()
                    }
                }
                // ---------- END OF VERIFICATIONS ----------

                // Inside a verification this is its "not executed" tracking, otherwise a linear tracking event
                "Tracking" -> if (startTag && (inInline || inWrapper)) {
                    if (insideVerification) {
                        // The event attribute is looked up by name, so its position among the
                        // attributes of a verificationNotExecuted Tracking does not matter.
                        if (parser.getAttributeValue(null, "event") == "verificationNotExecuted") {
                            // nextText returns "" for an empty element, and trimToNull keeps
                            // non-null input non-null, so the !! holds.
                            untrackedVerificationReasons.add((parser.nextText()).trimToNull()!!)
                        }
                    } else if (inLinear && inTrackingEvents) {
                        // Finds the index of the event attribute, or null when there is none.
                        val eventIndex =
                            (0 until parser.attributeCount).firstOrNull { index -> parser.getAttributeName(index) == "event" }
                        val event = eventIndex?.let { index -> parser.getAttributeValue(index) }
                        // A missing or empty event attribute skips the element without reading its
                        // text.
                        if (!event.isNullOrEmpty()) {
                            addBeacon((parser.nextText()).trimToNull(), event, beaconsMap)
                        }
                    }
                }
                "VASTAdTagURI" -> if (startTag && inWrapper) {
                    // Only a Wrapper can supply the redirect URL.
                    vastAdTagUrl = (parser.nextText()).trimToNull()
                }
                "MediaFile" -> if (startTag && inInline && inLinear) {
                    // A MediaFile needs a type attribute; without one, the !! on mediaFileType
                    // throws NullPointerException. An element with empty text adds no MediaFile.
                    // Width and height default
                    // to 0. scalable defaults to true when absent, but any present value other
                    // than "true" (any case) gives false.
                    var mediaFileUrl: String? = null
                    var mediaFileType: String? = null
                    var mediaFileMaintainAspectRatio = false
                    var mediaFileScalable = true
                    var mediaFileWidth = 0
                    var mediaFileHeight = 0
                    parser.apply {
                        for (i in 0 until attributeCount) {
                            when (getAttributeName(i)) {
                                "width" -> {
                                    mediaFileWidth = (getAttributeValue(i).trimToNull()?.takeIf { it.isNotEmpty() }
                                        ?: throw XmlPullParserException("width is empty")).toInt()
                                }
                                "height" -> {
                                    mediaFileHeight = (getAttributeValue(i).trimToNull()?.takeIf { it.isNotEmpty() }
                                        ?: throw XmlPullParserException("height is empty")).toInt()
                                }
                                "type" -> {
                                    mediaFileType = (getAttributeValue(i)).trimToNull()
                                }
                                "maintainAspectRatio" -> {
                                    // String?.toBoolean gives true only for "true" in any case,
                                    // and false for null.
                                    mediaFileMaintainAspectRatio = getAttributeValue(i).trimToNull().toBoolean()
                                }
                                "scalable" -> mediaFileScalable = getAttributeValue(i).trimToNull().toBoolean()
                            }
                        }
                        // The text is read after the attributes, since nextText moves the parser
                        // to the end tag.
                        mediaFileUrl = (nextText())?.trimToNull()?.takeIf { it.isNotEmpty() }
                    }
                    // When the URL is null or empty, nothing is added, and the type attribute is
                    // never checked.
                    mediaFileUrl?.let {
                        mediaFiles.add(
                            MediaFile(
                                size = Size(
                                    width = mediaFileWidth,
                                    height = mediaFileHeight
                                ),
                                url = it,
                                mimeType = mediaFileType!!,
                                maintainAspectRatio = mediaFileMaintainAspectRatio,
                                scalable = mediaFileScalable
                            )
                        )
                    }
                }
                "Duration" -> if (startTag && (inInline || inWrapper)) {
                    // An empty Duration becomes "", which makes parseDuration throw
                    // ParseException, and invoke turns the whole response into a PARSING result.
                    val duration = (parser.nextText()).trimToNull() ?: ""
                    durationInSecs = duration.parseDuration()
                }
                "Error" -> if (startTag && (inInline || inWrapper)) {
                    // The element name "Error" is used as the map key, matching the lookup in the
                    // Beacons build.
                    addBeacon((parser.nextText()).trimToNull(), name, beaconsMap)
                }
                "Impression" -> if (startTag && (inInline || inWrapper)) {
                    val impressionUrl = (parser.nextText()).trimToNull()
                    // The impression URL is always recorded as a beacon before its host is
                    // checked.
                    addBeacon(impressionUrl, name, beaconsMap)
                    val uri = Uri.parse(impressionUrl)
                    // Only for this one host is the query parameter named "5" read. The first
                    // non-empty value found is kept, and later impressions do not replace it.
                    if (uri.host == "beacon.adserver.example") {
                        val adServerIdFromCall = Uri.parse(impressionUrl).getQueryParameter("5")
                        if ((adServerId.isNullOrEmpty()) && (!adServerIdFromCall.isNullOrEmpty())) {
                            adServerId = adServerIdFromCall
                        }
                    }
                }
                "ClickThrough" -> if (startTag && inInline && inLinear) {
                    // The first ClickThrough wins. For later ones nextText is not called, so their
                    // text event has no name and their end tag fails startTag, which leaves both
                    // ignored.
                    clickThroughUrl = clickThroughUrl ?: (parser.nextText()).trimToNull()
                }
                "ClickTracking" -> if (startTag && (inInline || inWrapper) && inLinear) {
                    // ClickTracking counts only inside VideoClicks of a Linear, so tracking
                    // elements elsewhere under Linear are ignored.
                    if (inVideoClicks) {
                        addBeacon((parser.nextText()).trimToNull(), name, beaconsMap)
                    }
                }
            }
        }
        // Ads that never reached their end tag add no entry.
        return VrmItemsContainer(result)
    }

    /**
     * Declared as a member extension, so it can be called only within this class's scope.
     */
    @Throws(ParseException::class)
    fun String.parseDuration(): Int {
        // A new formatter is made on each call, so no SimpleDateFormat state is shared between
        // calls. parse(String) need not use the whole text, so "00:00:15.500" gives 15.
        val duration = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val dt = duration.parse(this)
        // The Calendar and the formatter both use the default time zone, so the hour, minute and
        // second fields come back as they were written.
        val calendar = Calendar.getInstance().apply {
            time = dt
        }
        // For example, "01:02:03" gives 3600 + 120 + 3 = 3723.
        val hours = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60
        val minutes = calendar.get(Calendar.MINUTE) * 60
        val seconds = calendar.get(Calendar.SECOND)
        return hours + minutes + seconds
    }

    /**
     * Only a null receiver gives null. A blank string comes back as "", and every char at or below
     * ' ' (spaces, tabs, newlines, other control chars) is trimmed, so " \tab\n" gives "ab".
     * Callers in parse that need a non-blank value check for "" themselves.
     */
    fun String?.trimToNull(): String? {
        if (this == null) {
            return null
        }

        // A single loop trims both ends. It first moves startPos right past chars at or below ' ',
        // then, once a visible char is found, moves endPos left until it reaches another visible
        // char.
        var startPos = 0
        var endPos = this.length - 1
        var startFound = false
        // For a blank string, startPos moves past endPos before startFound becomes true. That
        // leaves startPos = length and endPos = length - 1, which gives an empty subSequence.
        while (startPos <= endPos) {
            val index = if (startFound) endPos else startPos
            val v = this[index] <= ' '
            if (!startFound) {
                if (!v) {
                    startFound = true
                } else {
                    startPos += 1
                }
            } else {
                if (!v) {
                    break
                }
                endPos -= 1
            }
        }
        // For " ab ": startPos goes 0→1, then endPos goes 3→2 and stops on 'b', so subSequence(1,
        // 3) is "ab".
        return this.subSequence(startPos, endPos + 1).toString()
    }

    /**
     * Any value containing % is a percentage, with every % removed, so "25%" gives PERCENT 25.
     * Anything else is read as HH:mm:ss seconds.
     */
    fun parseSkipOffset(skipOffset: String): SkipOffset {
        return if (skipOffset.contains("%")) {
            SkipOffset(SkipOffset.Type.PERCENT, value = skipOffset.replace("%", "").toInt())
        } else {
            SkipOffset(SkipOffset.Type.SECOND, value = skipOffset.parseDuration())
        }
    }

    /**
     * Only ParseException, IOException and XmlPullParserException become a single PARSING error.
     * Any other throwable is rethrown to the caller.
     */
    override fun invoke(xml: String): VrmItemsContainer {
        return runCatching { parse(xml) }.getOrElse { t ->
            when (t) {
                is ParseException, is IOException, is XmlPullParserException -> VrmItemsContainer(
                    VrmItemResult.Error(Reason.PARSING)
                )
                else -> throw t
            }
        }
    }

    /**
     * A start tag returns true and an end tag returns false. Any other event type keeps the
     * current value.
     */
    fun updateFlag(eventType: Int, flag: Boolean): Boolean {
        return if (eventType == XmlPullParser.START_TAG) {
            true
        } else (eventType != XmlPullParser.END_TAG && flag)
    }
}
