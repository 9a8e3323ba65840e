// Stand-in for the Taboola SDK classic unit listener (com.taboola:android-sdk, not served).
package com.cyratra.android.listeners

abstract class TBLClassicListener {
    open fun onAdReceiveSuccess() {}

    open fun onAdReceiveFail(error: String?) {}

    /** True lets the SDK open the clicked item itself. */
    @Deprecated("Deprecated in Java")
    open fun onItemClick(placementName: String?, itemId: String?, clickUrl: String?, isOrganic: Boolean, customData: String?): Boolean = true
}
