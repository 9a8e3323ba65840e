/*
 * Draws a separator drawable along the bottom edge of every child row of a RecyclerView. The
 * drawable is resolved once, at construction. onDraw then runs on each frame and picks the
 * horizontal span from the parent's clipToPadding setting. For each attached child it places the
 * drawable so that its bottom edge meets the child's decorated bottom, moved by any translation.
 * getItemOffsets is not overridden, so the separator is painted inside the row's own space and no
 * gap is added.
 */
package landaZo.core.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import landaZo.core.R
import kotlin.math.roundToInt

internal class PreConversationItemDecorator(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Left inset from the padded edge. It is only applied when the parent clips to its padding.
     */
    private val horizontalMargin =
        context.resources.getDimensionPixelSize(R.dimen.landazo_core_activity_horizontal_margin)

    /**
     * Right inset, read from the same dimension, so both sides are inset equally.
     */
    private val rightMargin =
        context.resources.getDimensionPixelSize(R.dimen.landazo_core_activity_horizontal_margin)

    /**
     * The separator comes from the theme attribute landazo_core_pre_conv_item_separator when the
     * theme resolves it, otherwise from the light pre-conversation separator.
     */
    private val divider = TypedValue().let { value ->
        ContextCompat.getDrawable(
            context,
            if (context.theme.resolveAttribute(
                    R.attr.landazo_core_pre_conv_item_separator,
                    value,
                    true
                )
            ) {
                value.resourceId
            } else {
                R.drawable.landazo_core_separator_light_pre_conversation_items
            }
        )
    }

    /**
     * Reused for every child on every frame, so drawing allocates nothing per row.
     */
    private val scrollBounds = Rect()

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // ContextCompat.getDrawable can return null, and in that case nothing is drawn.
        if (divider == null || divider == null) {
            return
        }

        // Paired with restore() at the end so that the clip set below does not affect later
        // drawing on the shared canvas.
        c.save()

        val left: Int
        val right: Int

        // When clipping to padding, separators span the content width minus the margins and are
        // clipped, so rows scrolled under the padding show no separator there; otherwise they span
        // the full width without margins.
        if (parent.clipToPadding) {
            left = parent.paddingLeft + horizontalMargin
            right = parent.width - parent.paddingRight - rightMargin
            c.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, scrollBounds)
            // translationY is added so the separator follows animated rows. For example, a
            // decorated bottom of 300 with translationY 12.6 gives 313, and a 2-pixel-high
            // drawable then spans 311 to 313.
            val bottom = scrollBounds.bottom + child.translationY.roundToInt()
            divider.setBounds(left, bottom - divider.intrinsicHeight, right, bottom)
            divider.draw(c)
        }
        c.restore()
    }
}
