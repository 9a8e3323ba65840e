// Stand-in for the Canvass comments SDK (not served by any registry): told the selected tags after each tag tap.
package com.yahoo.canvass.widget.trendingtags.ui.view.listener

interface TagClickListener {
    fun onTagClicked(tags: MutableList<String>)
}
