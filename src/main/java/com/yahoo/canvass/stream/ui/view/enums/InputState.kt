package com.yahoo.canvass.stream.ui.view.enums

/**
 * What the message box of a comment stream currently composes: plain text, a selected gif, or a
 * message with a detected link.
 */
enum class InputState {
    INPUT_TYPE_TEXT,
    INPUT_TYPE_GIF,
    INPUT_TYPE_LINK
}
