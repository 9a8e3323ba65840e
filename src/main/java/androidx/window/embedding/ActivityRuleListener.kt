/*
 * Routes three unrelated callbacks and one predicate through one untyped reference, casting it on
 * each call. Cookie actions go to a cookie helper with the reference as a Runnable, and navigation
 * reselection goes to a MainControlActivity handler. The predicate matches an activity against an
 * ActivityRule's filters.
 */
package androidx.window.embedding

import android.app.Activity
import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.abu.common.cookies.OathCookieManager
import com.yahoo.mobile.client.android.abu.common.coroutine.Consumer
import com.yahoo.mobile.client.android.newsabu.activity.MainControlActivity

class ActivityRuleListener(
    @JvmField val activityPredicate: Any?,
) : androidx.window.extensions.core.util.function.Predicate<Activity>,
    BottomNavigationView.OnNavigationItemReselectedListener,
    Consumer<Any?> {
    override fun action(value: Any?) {
        OathCookieManager.WebCookiesHelper.handleCookiesAction(activityPredicate as Runnable, value)
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        MainControlActivity.handleNavigationReselected(activityPredicate as MainControlActivity, item)
    }

    override fun test(activity: Activity): Boolean = (activityPredicate as ActivityRule).filters.any {
        // Stops at the first matching filter, and gives false when there are no filters.
        it.matchesActivity(activity)
    }
}
