/*
 * One read-only Long tracking id per screen or screen part, read through
 * SpaceIdUtils.spaceIdGroup.
 */
package com.yahoo.mobile.client.android.abu.common.i13n

/**
 * The tracking space ids of the app's screens.
 */
interface ISpaceIdsGroup {
    /**
     * SpaceIdUtils.getSpaceId returns this for any key but the entity key.
     */
    val spaceIdApp: Long
    val spaceIdTv: Long
    val spaceIdTvNowPlaying: Long
    val spaceIdTvSchedule: Long
    val spaceIdTvLivechat: Long
    val spaceIdMy: Long
    val spaceIdMySave: Long
    val spaceIdMyFollow: Long
    val spaceIdSidebar: Long
    val spaceIdMBox: Long
    val spaceIdEntity: Long
    val spaceIdWebView: Long
    val spaceIdSearchNews: Long
    val spaceIdSearchVideo: Long
    val spaceIdArticle: Long
    val spaceIdTabPreference: Long
}
