/*
 * Runs one of ten small tasks chosen by the integer kind, so one Runnable type can carry
 * differently typed work onto a thread or handler. The constructor stores the kind, a target and
 * an argument in immutable fields, and run casts them to the types that kind's branch needs, so a
 * mismatch surfaces as a ClassCastException only at run time. Kinds 0 to 8 have their own
 * branches, and every other value takes the provider-disabled branch.
 */
package androidx.core.splashscreen

import android.content.Context
import android.os.ConditionVariable
import android.view.View
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import behaviorgraph.Graph
import behaviorgraph.RunnableAction
import com.google.common.base.Supplier
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.common.util.concurrent.Callables
import com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity
import com.quatador.mobile.platform.phoenix.core.ConditionOpenCallback
import com.quatador.mobile.platform.phoenix.core.OnGetTokenResponse
import com.quatador.mobile.platform.phoenix.core.PhoenixAccount
import com.quatador.mobile.privacy.PrivacySettingsFragment
import com.verizon.ads.inlineplacement.InlineAdView
import com.valsatec.article.ui.view.sections.relatedstories.ArticleRecirculationStoriesComposeView
import com.valsatec.article.ui.view.sections.relatedstories.compose.ArticleRecirculationViewModelStore
import com.valsatec.article.ui.view.sections.relatedstories.compose.RelatedStoryComposeVM
import com.yahoo.mobile.client.android.newsabu.ads.vads.InlineAdFactoryListener
import com.yahoo.mobile.client.android.newsabu.ads.vads.VerizonAdsManager
import java.lang.ref.WeakReference

class a_2 : Runnable {
    constructor(target: Any?, argument: Any?, kind: Int) {
        this.a = kind
        this.b = target
        this.c = argument
    }

    /** Selects which task [run] performs. */
    @JvmField val a:Int
    /**
     * Primary object of the task, whose type depends on a; for kind 5 it is a Boolean rather than
     * the object acted on.
     */
    @JvmField val b:Any?
    @JvmField val c:Any?

    override fun run() {
        when (this.a) {
            0 -> {
        val provider = this.b as SplashScreenViewProvider
        val listener = this.c as SplashScreen.OnExitAnimationListener
        val view = provider.view
        // Moves the splash view to the top of its parent's drawing order before the listener
        // starts its exit work.
        view.bringToFront()
        listener.onSplashScreenExit(provider)
}           1 -> {
        val rRemovalListener = this.b as RemovalListener<*, *>
        val rRemovalNotification = this.c as RemovalNotification<*, *>
        RemovalListeners.a(rRemovalListener, rRemovalNotification)
}           2 -> {
        val callable = this.b as Supplier<*>
        val task = this.c as Runnable
        Callables.a(callable, task)
}           3 -> {
        val account = this.b as PhoenixAccount
        val onGetTokenResponse = this.c as OnGetTokenResponse
        // The token is read from the account's stored user data and passed to the callback
        // unchanged.
        val token = account.getUserData(PhoenixAccount.accessTokenKey)
        onGetTokenResponse.onTokenReceived(token)
}           4 -> {
        val activity = this.b as BaseWebViewActivity
        val conditionVariable = this.c as ConditionVariable
        // Cookie removal runs asynchronously, so completion is reported to the callback built
        // around the condition variable rather than awaited here.
        activity.cookieManager.removeAllCookies(ConditionOpenCallback(conditionVariable))
}           5 -> {
        // Kind 5 reverses the usual order: the target is the loading flag and the argument is the
        // fragment.
        val isLoading = this.b as Boolean
        val fragment = this.c as PrivacySettingsFragment
        // Exactly one of the list and the loader is visible in either state.
        if (isLoading) {
            fragment.binding.privacySettingsListView.visibility = View.GONE
            fragment.binding.privacySettingsLoader.visibility = View.VISIBLE
        } else {
            fragment.binding.privacySettingsListView.visibility = View.VISIBLE
            fragment.binding.privacySettingsLoader.visibility = View.GONE
        }
}           6 -> {
        val view = this.b as ArticleRecirculationStoriesComposeView
        // The argument must be a Context that also implements LifecycleOwner, such as an activity;
        // otherwise the cast throws. It is held weakly so the view does not keep the owner alive.
        val owner = (this.c as Context) as LifecycleOwner
        view.lifecycleOwnerRef = WeakReference(owner)
        // A fresh store is created on each run, so the following get always builds a new view
        // model.
        view.viewModelStoreOwner = ArticleRecirculationViewModelStore()
        view.viewModel = ViewModelProvider(
            view.viewModelStoreOwner,
            ViewModelProvider.NewInstanceFactory()
        ).get(RelatedStoryComposeVM::class.java)
}           7 -> {
        val inlineAdLoadedListener = this.b as VerizonAdsManager.InlineAdLoadedListener
        val ad =  this.c as InlineAdView
        InlineAdFactoryListener.postInlineAdLoaded(inlineAdLoadedListener, ad)
}           8 -> {
        val graph = this.b as Graph
        val action = this.c as RunnableAction
        // The finally block releases the lock even if eventLoop throws.
        try {
            graph.eventLoopLock.lock()
            graph.actionQueue.addLast(action)
            // Start the event loop only when no event is in progress
            if (graph.currentEvent == null) {
                graph.eventLoop()
            }
        } finally {
            graph.eventLoopLock.unlock()
        }
}           else -> {
        // Every kind other than 0 to 8 lands here.
        val registration = this.b as LocationManagerCompat.LocationListenerTransport
        val provider: String = this.c as String
        val key = registration.mKey
        // When the transport has no key, the disabled notice for this provider is dropped.
        if (key != null) key.mListener.onProviderDisabled(provider)
}       }
    }
}
