// Stand-in for the Canvass comments SDK (not served by any registry): the rows of a user profile tab.
package com.yahoo.canvass.userprofile.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingUserActivityListItemViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityListItemViewModel
import com.yahoo.canvass.userprofile.ui.widget.UserActivityMessageView
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone

/** A row: on the following tab the writer's name, then the message's context line and the message. */
class UserActivityListAdapter : RecyclerView.Adapter<UserActivityListAdapter.RowHolder>() {

    var items: List<UserActivityListItemViewModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.canvass_user_activity_list_item, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) = holder.bind(items[position])

    class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val author = itemView.findViewById<TextView>(R.id.canvass_user_activity_author)
        private val context = itemView.findViewById<TextView>(R.id.canvass_user_activity_context)
        private val messageView = itemView.findViewById<UserActivityMessageView>(R.id.canvass_user_activity_message_view)

        fun bind(item: UserActivityListItemViewModel) {
            val following = item as? FollowingUserActivityListItemViewModel
            author.visibility = (following != null).toVisibleOrGone()
            author.text = StringUtils.fromHtml(item.message.meta?.author?.displayName)
            author.setOnClickListener { following?.onUserProfileClicked() }
            context.text = item.message.contextId
            context.setOnClickListener { item.onContextInfoClicked() }
            messageView.bindViewModel(item.messageViewModel)
        }
    }
}
