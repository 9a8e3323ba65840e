/*
 * Holds a list row with a themed view-newer-replies text that each bind shows or hides. The
 * background colour is set once at creation. The text colour and click handler are set on each
 * visible bind, and a hidden bind leaves the earlier click listener in place. A tap calls
 * onViewNewerRepliesClicked on the callback passed at that bind, if there is one.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.listener.OnViewNewerRepliesClick
import com.yahoo.canvass.stream.utils.ThemeUtils

class ViewNewerRepliesTextViewHolder(val containerView: View) :
    RecyclerView.ViewHolder(containerView) {
    companion object {
        const val viewType = 0
    }

    private val newerRepliesView: TextView = containerView.findViewById(R.id.view_newer_replies)
    private val context: Context = containerView.context

    init {
        containerView.setBackgroundColor(ThemeUtils.getCardBackgroundColor(context))
    }

    fun bind(
        onViewNewerRepliesClick: OnViewNewerRepliesClick?,
        shouldShow: Boolean
    ) {
        if (!shouldShow) {
            newerRepliesView.visibility = View.GONE
        } else {
            newerRepliesView.visibility = View.VISIBLE
            newerRepliesView.setTextColor(ThemeUtils.getViewNewerRepliesTextColor(context))
            newerRepliesView.setOnClickListener {
                onViewNewerRepliesClick?.onViewNewerRepliesClicked()
            }
        }
    }
}
