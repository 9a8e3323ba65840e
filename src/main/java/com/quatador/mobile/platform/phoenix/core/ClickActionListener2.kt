/*
 * Dispatches a click by key to an untyped target, casting it to the type that key expects. Keys 0
 * to 5 forward to one call each. Every other key treats the target as a panorama ad. When not in
 * hotspot mode, the stored touch point is tested against the hotspots in list order. The first
 * hotspot hit either is shown with its beacon fired, or handles the click itself. With no hit, the
 * ad's destination opens in a Chrome tab.
 */
package com.quatador.mobile.platform.phoenix.core

import android.text.TextUtils
import android.view.View
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.panorama.Panorama
import com.quatador.mobile.ads.midemex.utils.MiscUtils
import com.verizon.ads.vastcontroller.VASTVideoView
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityMessageViewModel
import com.yahoo.mobile.client.android.abu.tv.ui.TvTabNowPlayingFragment
import com.yahoo.mobile.client.android.newsabu.mytab.MyTabFragment

class ClickActionListener2(
    val dialogFragment: Any,
    val key: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any key outside 0 to 5 takes the panorama branch, so a target that is not a Panorama
        // makes that cast throw.
        when (key) {
            0 -> (dialogFragment as ManageAccountsActivity).finish()
            1 -> {
                val fragment = dialogFragment as QRInAppNotificationDialogFragment
                Analytics.getInstance()
                Analytics.logEvent("phnx_qr_comet_notification_action_reject_request", null)
                fragment.sendRequestToAuthorize(fragment.requestData)
            }
            2 -> (dialogFragment as VASTVideoView).n()
            3 -> (dialogFragment as UserActivityMessageViewModel).onLinkMessageClicked()
            4 -> TvTabNowPlayingFragment.onBellClick(dialogFragment as TvTabNowPlayingFragment, v)
            5 -> MyTabFragment.onSidebarTap(dialogFragment as MyTabFragment, v)
            else -> {
                val panorama = dialogFragment as Panorama
                val touchPoint = panorama.g
                val x = touchPoint[0]
                val y = touchPoint[1]
                val imageView = panorama.i
                if (!imageView.isInHotspotMode()) {
                    // Starts as the non-touchpoint value and becomes the touchpoint value for a
                    // pass-through ad; the same value fills the AS macro in both the hotspot
                    // beacon and the destination URL.
                    var asValue = SMAd.AS_NON_TOUCHPOINT_VALUE
                    val panoramaAd = panorama.j
                    if (panoramaAd.isPassThrough()) {
                        asValue = SMAd.AS_TOUCHPOINT_VALUE
                    }
                    val context = panorama.c
                    for (hotspot in panorama.mHotspotList) {
                        val placement = panorama.h
                        // Only the first touched hotspot is acted on, because both branches below
                        // return.
                        if (!hotspot.isHotspotTouched(placement.getContext(), x, y)) {
                            continue
                        }
                        // A type 1 hotspot with a non-empty image URL is shown here; any other
                        // touched hotspot does its own click handling.
                        if (hotspot.getType() == 1 && !TextUtils.isEmpty(hotspot.getImageUrl())) {
                            hotspot.show()
                            // Pass-through hotspots take the ad position from the placement
                            // config, others from the hotspot itself.
                            val beaconUrl = if (hotspot.isPassThrough())
                                MiscUtils.replaceAdPosMacro(
                                    hotspot.getIconBeaconUrl(),
                                    placement.getSMAdPlacementConfig().getAdPosition()
                                )
                            else
                                MiscUtils.replaceAdPosMacro(hotspot.getIconBeaconUrl(), hotspot)
                            MiscUtils.fireBeacon(
                                MiscUtils.replaceASMacro(beaconUrl, asValue),
                                MiscUtils.getUserAgentString(context)
                            )
                            panorama.d.setPaused(true)
                            panorama.b.disableSwipe(true)
                            // After this the image view is in hotspot mode, so the next tap skips
                            // the hotspot search and goes to panorama.a().
                            imageView.setHotspotMode(true)
                            return
                        }
                        hotspot.handleClick(placement.getContext(), placement.getSMAdPlacementConfig().getAdPosition())
                        return
                    }
                    // No hotspot was touched: open the panorama's destination
                    val url = MiscUtils.replaceASMacro(panoramaAd.getPanoImageDestinationUrl(), asValue)
                    // A null URL after macro replacement makes the tap do nothing.
                    if (url != null) {
                        MiscUtils.launchChromeTab(context, url)
                    }
                    return
                }
                // Reached only while the image view is in hotspot mode.
                panorama.a()
            }
        }
    }
}
