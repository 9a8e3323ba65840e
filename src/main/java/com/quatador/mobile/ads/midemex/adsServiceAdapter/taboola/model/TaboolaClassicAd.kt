package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import android.content.Context
import com.cyratra.android.TBLClassicUnit

/** A Taboola classic ad: the unit view rendered by the Taboola SDK, in the given theme. */
class TaboolaClassicAd(
    val context: Context,
    val classicUnit: TBLClassicUnit?,
    val isNightMode: Boolean
) : TaboolaAd()
