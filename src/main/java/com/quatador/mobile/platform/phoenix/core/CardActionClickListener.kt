/*
 * Dispatches a click to one of four actions by kind, casting target and argument per action. The
 * actions close a dialog and finish an auth screen with a result, load a recirculation ad into a
 * frame, report an author tap on a carousel message, or signal a premium request and close a
 * bottom sheet.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.analytics.f0
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.widget.carousel.ui.enums.CarouselEventType
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselMessageViewHolder
import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticleTaboolaAdTestPageFragment

/**
 * CardActionClickListener
 * Runs the click action selected by [kind] on [target] with [argument].
 */
class CardActionClickListener(val target: Any?, val argument: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Every kind above 2 takes the last branch, which calls the listener only if the weak
        // reference still holds one, then dismisses the sheet in either case.
        when (kind) {
            0 -> {
                (target as Dialog).dismiss()
                // Holds the AuthActivity and the result Intent to finish with
                val pending = argument as f0
                // Field c is cast to the result Intent and field b to the activity, which finishes
                // with result code 9001.
                val data = pending.c as Intent
                (pending.b as AuthActivity).setResultAndFinish(9001, data)
            }
            1 -> NewsArticleTaboolaAdTestPageFragment.loadRecircAd(target as NewsArticleTaboolaAdTestPageFragment, argument as FrameLayout, view)
            // When no listener is set, the tap is dropped without error.
            2 -> (target as CarouselMessageViewHolder).also { holder ->
                holder.carouselEventListener?.onMessageClicked(CarouselEventType.AUTHOR, argument as Message)
            }
            else -> (target as IxreLorManager).also { (it.listenerRef?.get())?.onGoPremium() }
                .also { (argument as BottomSheetDialog).dismiss() }
        }
    }
}
