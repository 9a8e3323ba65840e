/*
 * Pushes the view's position in its window into a producer channel each time a layout pass changes
 * the view's bounds, getting that position from a helper in the hint tracker.
 */
package androidx.activity

import android.graphics.Rect
import android.view.View
import kotlinx.coroutines.channels.ProducerScope

/** Sends the view's position in its window to [producer] whenever its bounds change. */
public class PipHintPositionListener(
    @JvmField public val producer: ProducerScope<Rect?>
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Bounds that did not change send nothing, so repeated layout passes add no duplicate
        // positions.
        if (left != oldLeft || right != oldRight ||
            top != oldTop || bottom != oldBottom
        ) {
            producer.trySend(PipHintTrackerKt.`access$trackPipAnimationHintView$positionInWindow`(view))
        }
    }
}
