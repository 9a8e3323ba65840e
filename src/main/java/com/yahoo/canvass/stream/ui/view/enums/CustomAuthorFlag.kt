/*
 * Deprecated enum with three values naming the stream, carousel and user profile screens.
 */
package com.yahoo.canvass.stream.ui.view.enums

@Deprecated("Will be removed in the future, default behavior now is " + "to override custom author information on all screens (if available)")
enum class CustomAuthorFlag {
    STREAM_VIEW,
    CAROUSEL_VIEW,
    USER_PROFILE
}
