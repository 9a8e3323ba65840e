package com.yahoo.canvass.stream.ui.view.enums

/**
 * Kinds of input a comment stream accepts.
 */
enum class CanvassInputType {
    TEXT
}
