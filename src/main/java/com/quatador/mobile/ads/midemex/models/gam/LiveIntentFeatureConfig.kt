/*
 * Holds LiveIntent feature settings that Gson fills from snake_case JSON keys, such as
 * control_bucket, mapped onto descriptive property names.
 */
package com.quatador.mobile.ads.midemex.models.gam

import com.google.gson.annotations.SerializedName

data class LiveIntentFeatureConfig(
    @SerializedName("enabled")
    val enabled: Boolean,

    @SerializedName("control_bucket")
    val controlBucketSizePercentage: Double,

    @SerializedName("early_refresh")
    val earlyRefreshRate: Double,

    @SerializedName("retry_backoff")
    val retryBackoffTimes: List<Double>,
)
