package landaZo.core.view.notificationsview

import android.animation.Animator

/**
 * Keeps the animation of the new-comments notification so the screen can stop it when its view
 * goes away.
 */
internal class NotificationAnimationController {

    private var animator: Animator? = null

    /** Listeners are removed first, so the end callbacks no longer touch the destroyed views. */
    fun cancelAnimation() {
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }
}
