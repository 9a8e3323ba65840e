package com.yahoo.canvass.widget.trendingtags.ui.view.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.nex3z.flowlayout.FlowLayout
import com.yahoo.canvass.R
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore
import com.yahoo.canvass.widget.trendingtags.ui.view.listener.TagClickListener

/**
 * The trending tags as toggle chips in wrapping rows. A tap selects or clears a tag
 * (TrendingTagsClickHandler) and tells [tagClickListener] the selection.
 */
class TagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FlowLayout(context, attrs) {

    val selectedTags: MutableList<String> = ArrayList()
    var tagClickListener: TagClickListener? = null
    var trendingTagsStore: TrendingTagsStore? = null

    private val tags = ArrayList<String>()

    fun setOnTagClickListener(listener: TagClickListener?) {
        tagClickListener = listener
    }

    fun initTrendingTagsStore() {
        if (trendingTagsStore == null) trendingTagsStore = TrendingTagsStore.instance
    }

    /** Position of the tag among those shown, -1 if it is not shown. */
    fun getTagPosition(tag: String): Int = tags.indexOf(tag)

    /** Shows the tags in place of the previous ones; tags already selected stay selected. */
    fun addTags(newTags: List<String>) {
        removeAllViews()
        tags.clear()
        val inflater = LayoutInflater.from(context)
        for (tag in newTags) {
            if (tag.isBlank() || tags.contains(tag)) continue
            tags.add(tag)
            val layout = inflater.inflate(R.layout.canvass_tag_item, this, false)
            val text = layout.findViewById<TextView>(R.id.canvass_tag_text)
            text.text = tag
            val selected = selectedTags.contains(tag)
            layout.isSelected = selected
            text.isSelected = selected
            layout.setOnClickListener(TrendingTagsClickHandler(layout, text, this, 0))
            addView(layout)
        }
    }
}
