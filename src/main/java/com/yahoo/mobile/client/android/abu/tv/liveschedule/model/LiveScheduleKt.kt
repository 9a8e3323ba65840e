/*
 * Parses live-schedule JSON into the model classes. toLiveSchedule reads the top-level object,
 * each programList entry becomes a Program, and each of its videos becomes a ProgramVideo whose
 * mainImage is parsed into an Image with its resolutions. Every read uses the throwing org.json
 * getters, so a missing or mistyped required key raises JSONException and aborts the whole
 * schedule instead of skipping one entry.
 */
@file:JvmName("LiveScheduleKt")

package com.yahoo.mobile.client.android.abu.tv.liveschedule.model

import com.yahoo.mobile.client.android.abu.common.utils.map
import com.yahoo.mobile.client.android.abu.tv.model.Image
import com.yahoo.mobile.client.android.abu.tv.model.ImageResolution
import org.json.JSONArray
import org.json.JSONObject

private fun JSONArray.toProgramList(): List<Program> = map(JSONObject::toProgram)

private fun JSONArray.toVideoList(): List<ProgramVideo> =
    map(JSONObject::toVideo)

internal fun JSONArray.toImageResolutionList(): List<ImageResolution> =
    map { jsonObject ->
        jsonObject.run {
            // The JSON name field becomes the resolution tag.
            ImageResolution(
                tag = getString("name"),
                url = getString("url"),
                width = getInt("width"),
                height = getInt("height")
            )
        }
    }

internal fun JSONObject.toImage(): Image =
    Image(
        "",
        "",
        getInt("originalWidth"),
        getInt("originalHeight"),
        getJSONArray("resolutions").toImageResolutionList()
    )

internal fun JSONObject.toLiveSchedule(): LiveSchedule {
    val todayDate = getString("todayDate")
    val scheduleDate = getString("scheduleDate")
    val programList = getJSONArray("programList").toProgramList()
    return LiveSchedule(todayDate, scheduleDate, programList)
}

private fun JSONObject.toProgram(): Program {
    val title = getString("title")
    val uuid = getString("uuid")
    val videoList = getJSONArray("videos").toVideoList()
    return Program(title, uuid, videoList)
}

private fun JSONObject.toVideo(): ProgramVideo {
    val scheduleTime = getString("scheduledTime")
    val uuid = getString("uuid")
    val title = getString("title")
    val mainImage = getJSONObject("mainImage").toImage()
    val viewNumber = getInt("viewCount")
    // Only the exact string live marks a video as live; any other liveState, including a different
    // letter case, gives false.
    val isLive = getString("liveState") == "live"

    return ProgramVideo(
        scheduledTime = scheduleTime,
        uuid = uuid,
        title = title,
        videoImage = mainImage,
        viewNumber = viewNumber,
        isLive = isLive
    )
}
