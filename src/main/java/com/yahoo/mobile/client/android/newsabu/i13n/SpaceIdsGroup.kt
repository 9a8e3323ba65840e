/*
 * Supplies fixed Long space IDs, one per screen or feature, through the ISpaceIdsGroup interface.
 * Each property always returns the same hard-coded number, and each new instance logs a debug
 * message naming the HK region.
 */
package com.yahoo.mobile.client.android.newsabu.i13n

import com.yahoo.mobile.client.android.abu.common.i13n.ISpaceIdsGroup
import com.yahoo.mobile.client.share.logging.Log

class SpaceIdsGroup() : ISpaceIdsGroup  {
    /**
     * These are plain constants, so callers can read them from any instance without setup.
     */
    override val spaceIdApp: Long = 985712718
    override val spaceIdTv: Long = 964319672
    override val spaceIdTvNowPlaying: Long = 991470608
    override val spaceIdTvSchedule: Long = 991470609
    override val spaceIdTvLivechat: Long = 964319293
    override val spaceIdMy: Long = 964444968
    override val spaceIdMySave: Long = 991595617
    override val spaceIdMyFollow: Long = 991595618
    override val spaceIdSidebar: Long = 985712795
    override val spaceIdMBox: Long = 964445178
    override val spaceIdEntity: Long = 991595614
    override val spaceIdWebView: Long = 991595616
    override val spaceIdSearchNews: Long = 991595621
    override val spaceIdSearchVideo: Long = 991595622
    override val spaceIdArticle: Long = 991595603
    override val spaceIdTabPreference: Long = 991595823

    /**
     * Runs once per construction, so the debug log shows how often a group gets created.
     */
    init {
        Log.d(TAG, "create SpaceIdsGroup for HK region")
    }

    companion object {
        const val TAG = "SpaceIdsGroup"
    }
}
