// Stand-in for the Canvass comments SDK (not served by any registry): carousel click callbacks.
package com.yahoo.canvass.widget.carousel.external.api

interface CarouselListener
