/*
 * Performs one of five deferred actions on the objects b and c, chosen by the integer a, so the
 * work can be posted to a thread or handler and done later. Each branch casts b and c to the types
 * it expects, so each code must be paired with matching objects or run throws ClassCastException.
 * Codes 0 to 3 have their own branches, and any other value reaches the cookie callback.
 */
package androidx.room

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Flow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.embedding.SplitInfo

import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.R
import com.valsatec.article.ui.fragment.RelatedStoriesViewModel
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.sections.ArticleRecirculationStoriesView
import com.vzm.mobile.acookieprovider.ACookiesForAllTLDsCallback

import java.lang.ref.WeakReference

/**
 * Runs one of several deferred callbacks, selected by [a], on the objects [b] and [c].
 */
class g_2(
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val a: Int
) : Runnable {
    override fun run() {
        when (a) {
            // Sends the SQL string in c to the interceptor's query callback with an empty argument
            // list.
            0 -> {
                (b as QueryInterceptorDatabase).let { database ->
                    database.c.onQuery(c as String, emptyList())
                }
            }
            // The unchecked cast does not check each element, so a list of the wrong element type
            // fails only inside the consumer.
            1 -> {
                (b as ExtensionEmbeddingBackend.SplitListenerWrapper).let { itValue ->
                    @Suppress("UNCHECKED_CAST")
                    itValue.c.accept(c as ArrayList<SplitInfo>)
                }
            }
            2 -> DrmSessionEventListener.EventDispatcher.f(
                b as DrmSessionEventListener.EventDispatcher,
                c as DrmSessionEventListener
            )
            // c must be a Context that also implements LifecycleOwner and ViewModelStoreOwner, as
            // an activity does, or one of the casts below fails.
            3 -> {
                val t = b as ArticleRecirculationStoriesView
                val context = c as Context

                ViewUtils.logDebug(
                    "ViewLoadTime",
                    "ArticleRecirculationStoriesView init: module type: " + t.j
                )
                // A weak reference lets the owner be garbage-collected while this view is still
                // referenced.
                t.n = WeakReference(context as LifecycleOwner)
                t.o = ViewModelProvider(
                    context as ViewModelStoreOwner,
                    ViewModelProvider.NewInstanceFactory()
                ).get(RelatedStoriesViewModel::class.java)

                t.viewActionListener = ArticleUIController.articleActionListenerRef

                // Inflating into t must come before the findViewById calls below, which find
                // nothing until the layout's children have been added.
                View.inflate(context, R.layout.article_ui_sdk_related_stories_view, t)
                val recommendMarginBottom = context.resources
                    .getDimensionPixelOffset(
                        R.dimen.article_ui_sdk_related_bottom_margin
                    )
                t.setPaddingRelative(0, 0, 0, recommendMarginBottom)

                t.s = t.findViewById(R.id.article_ui_sdk_related_divider)
                t.t = t.findViewById(R.id.article_ui_sdk_related_title_decoration)
                t.u = t.findViewById<TextView>(R.id.article_ui_sdk_related_title)
                t.v = t.findViewById<Flow>(R.id.article_ui_sdk_related_flow)
            }
            else -> {
                // Any a above 3 lands here. c is cast before the null check, so it must be a set
                // even when b is null and the callback is skipped.
                @Suppress("UNCHECKED_CAST")
                val cookies = c as Set<String>
                (b as ACookiesForAllTLDsCallback?)?.let { itCallback ->
                    itCallback.onACookiesForAllTLDsReady(cookies)
                }
            }
        }
    }
}
