// Stand-in for the Canvass comments SDK (not served by any registry): what part of a carousel card was tapped.
package com.yahoo.canvass.widget.carousel.ui.enums

enum class CarouselEventType {
    AUTHOR,
    MESSAGE,
    REPLIES
}
