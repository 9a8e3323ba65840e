/*
 * Turns events from the TV stream's card, player and retry holders into actions: starting a
 * content or provider screen through the app's intent provider, opening comments through
 * CanvassLauncher, showing a follow toast, or forwarding to the two callbacks given at
 * construction. Title and video clicks share one launch path through the Video extension.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream

import android.content.Context
import android.os.Bundle
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.view.menubutton.MenuData
import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.utils.showFollowActionHandledToast
import com.yahoo.mobile.client.android.abu.tv.canvass.CanvassLauncher
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.TvCardViewHolder
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.model.TvCardViewModel
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.model.TvVideoCardViewModel

internal class VideoStreamViewHolderListener(
    private val context: Context,
    private val canvassLauncher: CanvassLauncher,
    private val onRetryButtonClickedListener: () -> Unit,
    private val onStreamVideoCompleted: (TvVideoCardViewModel) -> Unit
) : VideoStreamAdapter.ViewHolderListener {

    /**
     * Starts the content screen for the video's uuid and always returns true.
     */
    private fun Video.launchVod(): Boolean {
        context.startActivity(
            CommonModule.app.intentProvider
                .getNewsContentIntentByUUID(context, this.uuid, true)
        )
        return true
    }

    private fun TvVideoCardViewModel.launchVod() = this.video.launchVod()

    override fun onAuthorClicked(model: TvCardViewHolder.Model<*>?) {
        (model as? TvCardViewModel)
            ?.let { data ->
                val host = data.data.host
                // The provider screen opens only when the host has a non-empty entityId and its
                // type string equals the value of some FollowType; a null host, blank id or
                // unmatched type (type stays null) makes the click do nothing.
                val uuid = host?.entityId
                val type = FollowType.values().firstOrNull { it.value == host?.type }?.value
                if (!uuid.isNullOrEmpty() && !type.isNullOrEmpty()) {
                    context.startActivity(
                        CommonModule.app.intentProvider
                            .getProviderStreamIntentByUUID(context, uuid, type)
                    )
                }
            }
    }

    override fun onCommentMessageClicked(model: TvCardViewHolder.Model<*>?) {
        model?.let {
            // Comments open only when canvassInfo is present; a missing title is passed on as an
            // empty string.
            val contextInfo = it.canvassInfo
            val title = it.canvassTitle
            contextInfo?.let {
                canvassLauncher.launchCanvass(
                    it.contextId,
                    it.contextUrl,
                    title ?: "",
                    it.namespace
                )
            }
        }
    }

    /**
     * Shows a toast built from the latest follow state and whether the update succeeded.
     */
    override fun onFollowButtonClicked(
        context: Context,
        id: String,
        type: FollowType,
        latestState: FollowState,
        isUpdatedSuccess: Boolean
    ) = showFollowActionHandledToast(context, latestState, isUpdatedSuccess)

    override fun onMenuItemClicked(menuData: MenuData, extras: Bundle?) {
    }

    override fun onMenuOpened(extras: Bundle?) {
    }

    /**
     * Only video card models start the content screen; a title click on any other model does
     * nothing.
     */
    override fun onTitleClicked(model: TvCardViewHolder.Model<*>?) {
        (model as? TvVideoCardViewModel)?.launchVod()
    }

    override fun onVideoClicked(model: TvVideoCardViewModel) {
        model.launchVod()
    }

    /**
     * Completion goes straight to the constructor callback with the same model.
     */
    override fun onVideoCompleted(model: TvVideoCardViewModel) = onStreamVideoCompleted(model)

    override fun onRetryButtonClicked() {
        onRetryButtonClickedListener()
    }
}
