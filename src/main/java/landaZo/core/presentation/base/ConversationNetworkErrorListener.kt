/*
 * Implements NetworkErrorListener with empty handlers, so both recovery and error callbacks do
 * nothing.
 */
package landaZo.core.presentation.base

import landaZo.core.data.remote.NetworkErrorListener

internal class ConversationNetworkErrorListener : NetworkErrorListener {
    override fun onErrorHasGone() {

    }

    override fun onErrorOccurs(exception: Exception) {

    }
}
