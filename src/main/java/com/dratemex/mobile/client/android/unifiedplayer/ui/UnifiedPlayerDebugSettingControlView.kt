/*
 * Turns a debug-settings control into a toggle that puts a DebugPlayerSyncView overlay on the
 * nearest enclosing PlayerView and makes its player_sync_debug_view visible. The first click
 * creates the overlay, and later clicks reuse it. With no PlayerView ancestor, clicks add nothing,
 * but the first click still creates and keeps the overlay.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent

import com.dratemex.mobile.client.android.player.ui.DebugSettingControlView
import com.dratemex.mobile.client.android.player.ui.PlayerView

class UnifiedPlayerDebugSettingControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        DebugSettingControlView(context, attrs, defStyleAttr){
    private var debugOverlayView: DebugPlayerSyncView? = null
    init{
        // Forced visible whatever the layout or superclass set.
        visibility = View.VISIBLE
        setOnClickListener {
            if(debugOverlayView != null){
//                reset the exisiting debug view with fresh data
            val playerView : PlayerView? = findPlayerViewParent()
                playerView?.also { it ->
                    it.removeView(debugOverlayView)
                    it.addView(debugOverlayView)
                    debugOverlayView!!.findViewById<View>(R.id.player_sync_debug_view).visibility =
                        View.VISIBLE
                }
                // Skips the creation path below, so only one overlay ever exists.
                return@setOnClickListener
            }

            // create a view to display the debug info
            debugOverlayView = DebugPlayerSyncView(context)
            val playerView : PlayerView? = findPlayerViewParent()
            playerView?.also { it ->
                it.addView(debugOverlayView)
                debugOverlayView!!.findViewById<View>(R.id.player_sync_debug_view).visibility =
                    View.VISIBLE
            }
        }

    }

    // walks up the view hierarchy to the nearest enclosing PlayerView
    private fun findPlayerViewParent(): PlayerView? {
        // Starts at the parent, so this view itself is never matched; the first PlayerView found
        // going upward wins.
        var viewParent: ViewParent? = parent
        while (viewParent != null) {
            if (viewParent is PlayerView) {
                return viewParent
            }
            viewParent = viewParent.parent
        }
        return null
    }
}
