package landaZo.core.utils

import android.content.Context

/**
 * Start margin of a comment in the list by its reply depth: one step per level, root comments at
 * none. Deep threads stop growing after [MAX_INDENT_DEPTH] levels so the text keeps its width.
 */
class RepliesIndentHelper(private val context: Context) {

    fun getIndent(depth: Int): Int = context.convertDpToPx(INDENT_STEP_DP) * depth.coerceIn(0, MAX_INDENT_DEPTH)

    companion object {
        private const val INDENT_STEP_DP = 16
        private const val MAX_INDENT_DEPTH = 4
    }
}
