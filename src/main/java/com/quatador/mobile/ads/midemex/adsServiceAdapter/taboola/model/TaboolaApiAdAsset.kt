/*
 * Gson model for one ad asset in a Taboola API response. Each field is nullable with a null
 * default, so keys absent from the JSON stay null. @SerializedName binds keys such as "cta-text",
 * which is not a valid Kotlin name, to ctaText.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor that Gson can
 * call, which keeps those defaults.
 */
data class TaboolaApiAdAsset (
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("thumbnail")
    val thumbnail: List<TaboolaApiThumbnail>? = null,
    @SerializedName("tat")
    val tat: String? = null,
    @SerializedName("tblci")
    val tblci: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("created")
    val created: String? = null,
    @SerializedName("branding")
    val branding: String? = null,
    @SerializedName("duration")
    val duration: Int? = null,
    @SerializedName("cta-text")
    val ctaText: String? = null,
    @SerializedName("views")
    val views: Int? = null,
    @SerializedName("campaignSignals")
    val campaignSignals: TaboolaCampaignSignals? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("origin")
    val origin: String? = null,
    @SerializedName("url")
    val url: String? = null
)
