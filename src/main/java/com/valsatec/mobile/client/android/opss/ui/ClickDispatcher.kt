/*
 * Routes a view click to one of several actions chosen by an index fixed at construction, so one
 * listener class serves different screens; the untyped target is cast to whatever type that
 * index's action needs.
 */
package com.valsatec.mobile.client.android.opss.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment
import com.yahoo.canvass.stream.ui.view.listener.OnViewNewerRepliesClick
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityListItemViewModel
import com.yahoo.mobile.client.android.abu.tv.common.view.AuthorInfoView
import com.yahoo.mobile.client.android.mbox.fragement.TabFragment

/**
 * target must match the type cast for index, or onClick throws ClassCastException; any index other
 * than 0 to 5 treats target as a BottomSheetDialog.
 */
internal class ClickDispatcher(private val target: Any?, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> OPSSViewOverlay.onCloseClick(target as OPSSViewOverlay)
            1 -> {
                val fragment = target as StreamFragment
                fragment.emptyStreamView.visibility = View.GONE
                // loadPage reloads the replies of parentMessageId, or the stream when it is blank,
                // with the fragment's current sort (canvassParams holds no reply sort here).
                fragment.loadPage("", false)
            }
            // Only index 2 uses a nullable cast, so a null target makes this click do nothing.
            2 -> (target as OnViewNewerRepliesClick?)?.onViewNewerRepliesClicked()
            3 -> AuthorInfoView.a(target as AuthorInfoView, v)
            4 -> TabFragment.f(target as TabFragment, v)
            5 -> (target as UserActivityListItemViewModel).onContextInfoClicked()
            else -> (target as BottomSheetDialog).dismiss()
        }
    }
}
