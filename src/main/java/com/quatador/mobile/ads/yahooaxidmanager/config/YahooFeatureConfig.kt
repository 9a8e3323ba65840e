package com.quatador.mobile.ads.yahooaxidmanager.config

/**
 * The app's values for the SDK's remote feature settings (LiveIntent, LiveRamp); each getter gets
 * the SDK's default and returns it for keys the app does not set.
 */
interface YahooFeatureConfig {
    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun getString(key: String, defaultValue: String): String

    fun getDouble(key: String, defaultValue: Double): Double

    fun getLong(key: String, defaultValue: Long): Long

    fun <T> getObject(key: String, defaultValue: T): T
}
