package article.lightbox

import android.app.Activity
import android.view.View
import java.lang.ref.WeakReference

/**
 * Scroll listener of the lightbox caption. Scrolling the caption needs no further action from the
 * lightbox, so it only keeps a weak reference to its activity.
 */
class ImageLightboxScrollListener(activity: Activity) : View.OnScrollChangeListener {
    private val activityRef = WeakReference(activity)

    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        activityRef.get() ?: return
    }
}
