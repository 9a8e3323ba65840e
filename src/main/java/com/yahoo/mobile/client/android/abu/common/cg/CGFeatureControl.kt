/*
 * Answers whether a SHA-256 hash appears on a blocklist array taken from remote app config. The
 * config and the array are each resolved lazily on the first isPQBlocked call and then cached for
 * the object's lifetime.
 */
package com.yahoo.mobile.client.android.abu.common.cg

import com.yahoo.android.yconfig.Config
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.utils.anyMatch
import org.json.JSONArray

object CGFeatureControl {
    private const val DEFAULT_TAB_LIST_VERSION = "1"

    val tabListVersion: String = "v$DEFAULT_TAB_LIST_VERSION"

    private val config: Config by lazy {
        ConfigManager.getInstance(CommonModule.application).appConfig
    }

    private val pqBlockList: JSONArray? by lazy {
        config.getLatestJSONArray("news.cgPqBlockList")
    }

    /**
     * Gives false when the config has no such array.
     */
    fun isPQBlocked(sha256Hash: String): Boolean =
        pqBlockList?.anyMatch {
            it == sha256Hash
        } ?: false
}
