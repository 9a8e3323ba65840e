/*
 * Callbacks for a pre-conversation view's first appearance, later reappearances and hiding.
 */
package landaZo.core.view

interface PreConversationVisibilityListener {
    fun onPreConversationFirstTimeVisible()
    fun onPreConversationBecameVisible()
    fun onPreConversationBecomeInvisible()
}
