/*
 * Adapts a TvEntity to the model interface that TvCardViewHolder reads, exposing it as data and
 * deriving header text, ids and images from the entity and its optional host. Host-derived fields
 * fall back to empty strings when the host or its value is absent, while canvassTitle and message
 * are fixed empty and title and miscText are fixed null. menuList and extras start null for
 * callers to assign after construction.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.model

import android.os.Bundle
import com.yahoo.mobile.client.android.abu.common.view.menubutton.MenuData
import com.yahoo.mobile.client.android.abu.tv.model.stream.CanvassInfo
import com.yahoo.mobile.client.android.abu.tv.model.stream.TvEntity
import com.yahoo.mobile.client.android.abu.tv.model.stream.TvEntityHost
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.TvCardViewHolder
import com.yahoo.mobile.client.android.ratingview.model.RatingState

/**
 * A model for TV card view holder
 *
 * @param streamItem the original data
 * @param showHeader whether we should show the TV card header
 */
open class TvCardViewModel(
        val streamItem: TvEntity,
        val showHeader: Boolean
) : TvCardViewHolder.Model<TvEntity> {

    /**
     * Read once at construction, so if the host on streamItem is later replaced, capterm, name and
     * thumbnailUrl still use the old one.
     */
    private val host: TvEntityHost? = streamItem.host

    override val data: TvEntity = streamItem

    override var menuList: List<MenuData>? = null

    override var extras: Bundle? = null

    override val canvassInfo: CanvassInfo?
        get() = streamItem.canvassInfo

    override val canvassTitle: String? = ""

    override val capterm: String?
        get() = host?.capterm ?:  ""

    override val createTime: Long
        get() = streamItem.createTime

    override val message: CharSequence? = ""

    override val miscText: String? = null

    override val name: String?
        get() = host?.name ?: ""

    /**
     * ownerId comes from the entity's entityId, not from the host, and becomes an empty string
     * when entityId is null.
     */
    override val ownerId: String?
        get() = streamItem.entityId ?: ""

    override val postId: String?
        get() = streamItem.id

    override val ratingState: RatingState?
        get() = streamItem.ratingState

    override val thumbnailUrl: String?
        get() = host?.thumbnailUrl ?: ""

    override val title: String? = null

    override fun showHeader(): Boolean = showHeader
}
