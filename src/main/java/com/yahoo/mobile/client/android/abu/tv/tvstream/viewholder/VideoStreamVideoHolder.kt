/*
 * Wraps a card view holder and reuses its item view as this RecyclerView row, with a stream holder
 * nested inside the card. Each bind rebuilds the card's overflow menu from the entity, then binds
 * the card model. Recycling is forwarded to both holders, which are kept for the holder's whole
 * life.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.view.menubutton.MenuData
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.common.view.menubutton.SaveMenuData
import com.yahoo.mobile.client.android.abu.tv.common.view.menubutton.ShareMenuData
import com.yahoo.mobile.client.android.abu.tv.common.viewholder.ViewHolder
import com.yahoo.mobile.client.android.abu.tv.model.stream.TvEntity
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamVideoData
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.model.TvCardViewModel

internal class VideoStreamVideoHolder(
        private val entityCardViewHolder: TvCardViewHolder,
        private val videoStreamHolder: VideoStreamHolder,
        private val spaceId: Long)
    : RecyclerView.ViewHolder(entityCardViewHolder.itemView) {

    init {
        // The safe cast gives null when videoStreamHolder is not a ViewHolder of this generic
        // shape, and that null is what gets passed as the inner holder.
        entityCardViewHolder.setInnerViewHolder(videoStreamHolder as? ViewHolder<TvCardViewHolder.Model<*>, TvCardViewHolder.ViewClickCallbacks>)
    }

    private fun getMenuData(data: VideoStreamVideoData): MutableList<MenuData> {
        val streamCardViewModel: TvCardViewModel = data.streamCardViewModel
        return getMenuData(itemView.context, streamCardViewModel.data)
    }

    fun bind(data: VideoStreamVideoData, position: Int) {
        val streamCardViewModel = data.streamCardViewModel
        // The menu is rebuilt and stored on the model before the card binds, so it reflects the
        // current sign-in state rather than the state at an earlier bind.
        streamCardViewModel.menuList = getMenuData(data)
        entityCardViewHolder.bind(streamCardViewModel, true, itemView)
        entityCardViewHolder.showInnerOnly(false)
    }

    fun onRecycled() {
        entityCardViewHolder.recycled()
        videoStreamHolder.recycled()
    }

    /**
     * The list can hold zero, one or two entries: a signed-out user viewing an entity with an
     * empty link gets an empty list, while a signed-in user with a savable, linked entity gets
     * save and then share.
     */
    private fun getMenuData(context: Context, item: TvEntity): MutableList<MenuData> {
        return mutableListOf<MenuData>().apply {
            if (AccountHelper.getInstance().account != null && item.canBeSaved()) {
                add(SaveMenuData(context.getString(R.string.tv_video_menu_save),
                        context.getString(R.string.tv_video_menu_unsave),
                        R.id.common_menu_save, item.id, item.link, item.type, 0L))
            }
            if (!item.link.isNullOrEmpty()) {
                add(ShareMenuData(context.getString(R.string.tv_video_menu_share),
                        R.id.common_menu_share, item.host?.name ?: "", item.link, spaceId, HashMap())
                )
            }
        }
    }
}
