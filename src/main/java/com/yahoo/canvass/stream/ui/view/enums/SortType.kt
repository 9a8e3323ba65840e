package com.yahoo.canvass.stream.ui.view.enums

/**
 * Order of the messages in a comment stream.
 */
enum class SortType {
    POPULAR
}
