/*
 * Adapts several single-argument callbacks to one Function1 whose branch is picked by kind, with
 * target fixed at construction and p0 supplied on each call. Most branches pass both to a static
 * handler and return its result. Casts happen only inside invoke, so a wrong pairing of kind,
 * target and argument fails at call time.
 */
package dorrinor

import com.google.android.gms.tasks.CancellationTokenSource
import com.yahoo.mobile.client.android.abu.tv.live.LiveActivity
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.newsabu.ads.admob.BannerAdView
import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticlePagerViewModel
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.category.CategoryTabViewModel
import com.yahoo.mobile.client.android.newsabu.newstab.follow.FollowTabItemBinder
import com.yahoo.mobile.client.android.newsabu.newstab.follow.FollowTabViewModel
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager
import java.lang.reflect.Constructor

// kind selects which callback this function dispatches to
class DispatchFunction(val target: Any, val kind: Int) : Function1<Any?, Any?> {
    override operator fun invoke(p0: Any?): Any? {
        // Any kind above 6 treats target as a no-argument Constructor and builds a Throwable with
        // it. It then sets p0, which may be null, as the cause and returns the Throwable that
        // initCause hands back.
        when (kind) {
            0 -> {
                (target as CancellationTokenSource).cancel()
                // Kind 0 ignores p0 and returns Unit explicitly, because invoke must yield a
                // value.
                return Unit
            }
            1 -> return LiveActivity.`onCreateVideoLoaded`(target as LiveActivity, p0 as Video);
            2 -> return BannerAdView.`handleRefreshCount`(target as BannerAdView, p0 as Int);
            3 -> return NewsArticlePagerViewModel.`handleJobCancellation`(target as NewsArticlePagerViewModel, p0 as Throwable);
            // Unlike the other branches, this one's target is a String rather than an owning
            // object.
            4 -> return CategoryTabViewModel.`checkCachedItem`(target as String, p0 as StreamAdapterItem);
            5 -> return FollowTabViewModel.`createAdStreamItem`(target as FollowTabItemBinder, p0 as Int);
            6 -> return MessageSubscribeManager.`notifyChangeFailure`(target as Function1<Boolean, Unit>, p0 as Exception);
            else -> return ((target as Constructor<*>).`newInstance`() as Throwable).`initCause`(p0 as Throwable?);
        }
    }
}
