/*
 * Groups a retry count and two Long timeouts into an immutable data class.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

data class SkyhighNetworkPolicyConfig(
    val networkPolicyMaxRetries: Int,
    val networkPolicyConnectTimeoutMS: Long,
    val networkPolicyReadTimeoutMS: Long
)
