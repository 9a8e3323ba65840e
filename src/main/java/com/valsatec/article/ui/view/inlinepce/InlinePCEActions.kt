package com.valsatec.article.ui.view.inlinepce

/**
 * What the inline privacy-consent block shows: nothing, the blocking consent UI, or the error toast.
 */
enum class InlinePCEActions {
    NO_UI,
    SHOW_BLOCKING_UI,
    SHOW_ERROR_UI
}
