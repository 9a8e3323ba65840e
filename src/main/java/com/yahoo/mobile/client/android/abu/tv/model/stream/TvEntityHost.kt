package com.yahoo.mobile.client.android.abu.tv.model.stream

/**
 * Who posted a TV entity: display name, caption term shown under it, and avatar picture.
 * entityId and type identify the host as a follow item (type is a FollowType value such as "tv-channel").
 */
class TvEntityHost(
    var name: String? = null,
    var capterm: String? = null,
    var thumbnailUrl: String? = null,
    var entityId: String? = null,
    var type: String? = null
)
