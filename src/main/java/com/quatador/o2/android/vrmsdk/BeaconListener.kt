package com.quatador.o2.android.vrmsdk

/** Receives the SDK's beacons: an event name and its parameters. */
interface BeaconListener {
    fun onBeacon(name: String, params: Map<String, String>)
}
