package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

/**
 * The campaign signals of a Taboola API ad asset; no field of it is read.
 */
class TaboolaCampaignSignals
