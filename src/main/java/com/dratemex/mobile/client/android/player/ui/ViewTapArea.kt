package com.dratemex.mobile.client.android.player.ui

/**
 * Area of the view that was tapped, together with the tap coordinates.
 */
sealed class ViewTapArea {
    /**
     * Declared var, so a tap area's coordinates can be reassigned after it is created.
     */
    abstract var coordinates: Coordinates
    data class LeftHalf(override var coordinates: Coordinates): ViewTapArea()
    data class RightHalf(override var coordinates: Coordinates): ViewTapArea()
    data class Center(override var coordinates: Coordinates): ViewTapArea()
}
