// Stand-in for the Canvass comments SDK (not served by any registry): what the host puts into a shared comment, and its own share sheet.
package com.yahoo.canvass.stream.external.api

/** Texts of a shared comment; blank values fall back to the SDK's strings. */
class CanvassShareContent(
    val contextUrl: String?,
    val contextTitle: String? = null,
    val shareContent: String? = null,
    val emailSubject: String? = null
)

/** The comment text and the link a share carries. */
data class CanvassShareDetails(val commentText: String, val shareUrl: String)

interface CustomShareSheetAction {
    /** True when the host showed its own share sheet; false lets the system chooser open. */
    fun onCommentShareClicked(details: CanvassShareDetails): Boolean
}
