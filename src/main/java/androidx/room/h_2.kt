/*
 * Performs one of eight deferred actions on the single object b, chosen by the integer a, for code
 * that posts work to run later. Each branch casts b to the type it needs, so the code and the
 * object must match. The last branch, reached by any a above 6, finishes article loading. It hides
 * the progress indicator, then either queues repeated anchor scrolls inside the web view or
 * scrolls the outer scroll view.
 */
package androidx.room

import android.view.View

import androidx.core.os.HandlerCompat

import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.timepicker.MaterialTimePicker
import com.quatador.mobile.platform.phoenix.core.ManageAccountsAdapter
import com.quatador.mobile.platform.phoenix.core.R
import com.quatador.mobile.platform.phoenix.core.b1_2
import com.quatador.mobile.platform.phoenix.core.q3
import com.verizon.ads.VideoPlayer
import com.verizon.ads.vastcontroller.VASTVideoView
import com.verizon.ads.videoplayer.VerizonVideoPlayer
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.e_2

/**
 * Runs one of several deferred callbacks, selected by [a], on the object [b].
 */
class h_2(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : Runnable {
    override fun run() {
        when (a) {
            // Reports the end of a transaction to the interceptor's query callback as fixed text
            // with no bound arguments.
            0 -> {
                val transactionQuery = "TRANSACTION SUCCESSFUL"
                (b as QueryInterceptorDatabase).let { database ->
                    database.c.onQuery(transactionQuery, emptyList())
                }

            }
            // Calls onError on every listener in the player's set and passes the player itself.
            1 -> {
                (b as VerizonVideoPlayer).let { itValue ->
                    @Suppress("UNCHECKED_CAST")
                    (itValue.b as HashSet<VideoPlayer.VideoPlayerListener>).forEach { listener -> listener.onError(itValue) }
                }
            }
            2 -> DashMediaSource.a(b as DashMediaSource)
            3 -> MaterialTimePicker.b(b as MaterialTimePicker)
            // b must be a view whose context can resolve both message strings.
            4 -> (b as View).let { itView ->
                b1_2.d(
                    itView.context,
                    itView.context.getString(R.string.phoenix_unable_to_use_this_account),
                    itView.context.getString(R.string.phoenix_try_again_error))
            }
            // Hides the holder's child d, then shows a short snackbar on view i.
            5 -> {
                (b as ManageAccountsAdapter.a_2).let { itViewHolder ->
                    itViewHolder.d.visibility = View.GONE
                    // apply sets the background on the snackbar's view before show, so the
                    // snackbar appears already styled.
                    Snackbar.make(itViewHolder.i, R.string.phoenix_manage_accounts_disable_message, Snackbar.LENGTH_SHORT).apply {
                        view.background = itViewHolder.itemView.context.resources.getDrawable(R.drawable.phoenix_disable_account_snackbar_bg_)
                    }.show()
                }
            }
            // Hides p, then enables l, makes it visible and gives it a click listener built from
            // the same view.
            6 -> {
                (b as VASTVideoView).let { itView ->
                    itView.p.visibility = View.GONE

                    itView.l.isEnabled = true
                    itView.l.visibility = View.VISIBLE
                    itView.l.setOnClickListener(q3(itView, 2))
                }
            }
            else -> {
                (b as ArticleView).let { view ->
                    view.binding.articleUiSdkProgressBarContainer.visibility = View.GONE
                    // Nothing else happens while the view is detached, because the delayed posts
                    // below need the view's handler, which is null until the view is attached.
                    if (view.isAttachedToWindow) {
                        // With a post id, the code scrolls to an anchor inside the web view;
                        // without one, it scrolls the outer scroll view instead.
                        if (!view.l?.postUuid.isNullOrEmpty()) {
                            if (null != view.C) {
                                val postUuid = view.l?.postUuid!!
                                // A blank id, such as one made only of spaces, stops here, and so
                                // does a set D.
                                if (!postUuid.isBlank() && !view.D) {
                                    // scale and on-screen position of the article web view
                                    val scale = view.C?.articleWebView?.scale
                                    // getLocationOnScreen writes x into index 0 and y into index
                                    // 1, so webViewTop is the top edge of the web view on screen.
                                    // It is read once and shared by all three tasks.
                                    val coords = IntArray(2)
                                    view.C?.articleWebView?.getLocationOnScreen(coords)
                                    val webViewTop = coords[1]
                                    // Queues three attempts at 5000 + i * 2000 ms, that is after
                                    // 5, 7 and 9 seconds. All three use the token
                                    // "scrollToAnchor".
                                    for (i in 0..2) {
                                        // If posting one attempt throws, the failure is logged and
                                        // the loop goes on to the next delay.
                                        try {
                                            HandlerCompat.postDelayed(
                                                view.handler,
                                                e_2(
                                                    postUuid,
                                                    scale,
                                                    view,
                                                    webViewTop
                                                ),
                                                "scrollToAnchor",
                                                5000 + i * 2000L
                                            )
                                        } catch (e: Exception) {
                                            ViewUtils.logDebug(
                                                "ArticleWebView",
                                                "Unable to scroll to anchor link - " + e.message
                                            )
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached when the post id is null or empty.
                            view.binding.articleUiSdkScrollView.smoothScrollTo(
                                0,
                                view.y
                            )
                        }
                    }
                }
            }
        }
    }
}
