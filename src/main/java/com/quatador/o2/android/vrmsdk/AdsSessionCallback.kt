package com.quatador.o2.android.vrmsdk

/** Told how an ads session goes: how many slots it fills, each ad as it is found, and its end. */
interface AdsSessionCallback {
    fun onSessionStart(slots: Int, displayContainerId: String)

    fun onNewAd(ad: VRMAd)

    fun onSessionEnd()
}
