/*
 * Spaces conversation rows and draws a separator drawable at the bottom of rows, choosing both by
 * adapter view type. The separator comes from a theme attribute when one resolves, otherwise from
 * a light default drawable. Types 0 and 4 get no spacing, and type 2 gets no top spacing. No
 * separator is drawn after the last item, after a type 0 row, or before a row of type 0, 2 or 4.
 */
package landaZo.core.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import landaZo.core.R

internal class ConversationItemDecorator(context: Context) : RecyclerView.ItemDecoration() {

    private val tempBounds: Rect = Rect()
    private val separatorDrawable: Drawable?
    private val topOffset: Int
    private val bottomOffset: Int

    init {
        // The top and bottom offsets both read the same dimension resource.
        bottomOffset =
            context.resources.getDimensionPixelSize(R.dimen.landazo_core_comment_top_margin)
        topOffset = context.resources.getDimensionPixelSize(R.dimen.landazo_core_comment_top_margin)
        val typedValue = TypedValue()
        // Uses the resource that the theme attribute resolves to. If the theme does not define it,
        // the bundled light separator is used. A null drawable disables drawing in onDraw.
        separatorDrawable = ContextCompat.getDrawable(
            context,
            if (context.theme.resolveAttribute(
                    R.attr.landazo_core_conv_item_separator,
                    typedValue,
                    true
                )
            ) {
                typedValue.resourceId
            } else {
                R.drawable.landazo_core_separator_light_conversation_items
            }
        )
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val itemViewType = parent.adapter?.getItemViewType(position)
        // View types 4 and 0 get no offsets
        if (itemViewType == 4 ||
            itemViewType == 0
        ) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // View type 2 gets no top offset
        val top = if (itemViewType == 2) {
            0
        } else {
            topOffset
        }

        outRect.set(0, top, 0, bottomOffset)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        separatorDrawable?.let {
            canvas.save()
            var right: Int
            var left: Int
            // When the list clips to its padding, the separators span and are clipped to the
            // padded area; otherwise they span the full width.
            if (parent.clipToPadding) {
                left = parent.paddingLeft
                right = parent.width - parent.paddingRight
                canvas.clipRect(
                    left, parent.paddingTop, right,
                    parent.height - parent.paddingBottom
                )
            } else {
                right = parent.width
                left = 0
            }
            val childCount = parent.childCount
            val itemCount = parent.adapter?.itemCount ?: 0
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                val itemViewType = parent.adapter?.getItemViewType(position)
                val nextItemViewType = parent.adapter?.getItemViewType(position + 1)
                // The last adapter item never gets a separator.
                if (position == itemCount - 1) {
                    continue
                }
                // No separator after view type 0 or before view types 2, 0 and 4
                if (itemViewType == 0 ||
                    nextItemViewType == 2 ||
                    nextItemViewType == 0 ||
                    nextItemViewType == 4
                ) {
                    continue
                }
                // The separator is drawn inside the bottom edge of the decorated bounds and
                // shifted by translationY, so it follows animated rows. For example, a bottom of
                // 500 with a translation of 10.4 gives 510, and a 2px intrinsic height gives a top
                // of 508.
                parent.getDecoratedBoundsWithMargins(child, tempBounds)
                val bottom = tempBounds.bottom + child.translationY.roundToInt()
                val top = bottom - it.intrinsicHeight

                it.setBounds(left, top, right, bottom)
                it.draw(canvas)
            }
            canvas.restore()
        }
    }
}
