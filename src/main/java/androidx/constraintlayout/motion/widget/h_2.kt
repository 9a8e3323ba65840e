/*
 * Runs one of eight small tasks chosen by the integer kind, so a single Runnable type can carry
 * differently typed work to a Handler or executor. The constructor stores the kind, a target and
 * an argument in immutable fields, and run casts the target and argument to the types that kind's
 * branch needs. Because the casts happen only inside run, a mismatched pair is not detected at
 * construction; it fails with a ClassCastException when the task executes. Kinds 0 to 6 have their
 * own branches, and every other value takes the location-listener branch.
 */
package androidx.constraintlayout.motion.widget

import android.graphics.Typeface
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.location.LocationManagerCompat
import androidx.profileinstaller.f_2
import androidx.window.area.RearDisplaySessionImpl
import androidx.window.area.WindowAreaControllerImpl
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.`DatabaseKt$childEvents$1$listener$1`
import com.quatador.mobile.privacy.PrivacyLinkItemClickListener
import com.quatador.mobile.privacy.PrivacyLog
import com.quatador.mobile.privacy.PrivacySettingsAdapter
import com.quatador.mobile.privacy.PrivacySettingsFragment
import com.valsatec.article.ui.utils.ActivityUtils
import com.valsatec.article.ui.view.rubix.ArticleViewWithFloatingModules
import com.valsatec.article.ui.view.rubix.ArticleWebViewWithFloatingModules
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityMessageViewModel
import com.yahoo.canvass.userprofile.ui.widget.UserActivityMessageView
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import kotlinx.coroutines.channels.ProducerScope

class h_2 : Runnable {
    constructor(target: Any?, argument: Any?, kind: Int) {
        this.a = kind
        this.b = target
        this.c = argument
    }

    /** Selects which task [run] performs. */
    @JvmField val a:Int
    /**
     * Primary object of the task, whose required type depends on a: for example a ViewTransition
     * for kind 0 or a PrivacySettingsFragment for kind 3; c is the secondary object the same
     * branch consumes.
     */
    @JvmField val b:Any?
    @JvmField val c:Any?

    override fun run() {
        when (this.a) {
            0 -> {
        // Kind 0 treats -1 as "no tag id". Setting runs before clearing, so if mSetsTag and
        // mClearsTag are the same id, each view ends with a null tag.
        val vt = this.b as ViewTransition
        val viewStates = this.c as Array<View>
        if (vt.mSetsTag != -1) {
            for (view in viewStates) {
                // The stored value is a nanosecond timestamp taken separately for each view, so
                // views in one array can hold slightly different values.
                view.setTag(vt.mSetsTag, System.nanoTime())
            }
        }
        if (vt.mClearsTag != -1) {
            for (view in viewStates) {
                view.setTag(vt.mClearsTag, null)
            }
        }
}           1 -> {
        // Kind 1 forwards the started rear-display session to the app callback held by the
        // consumer.
        val callback = this.b as WindowAreaControllerImpl.RearDisplaySessionConsumer
        val session = this.c as RearDisplaySessionImpl
        callback.appCallback.onSessionStarted(session)
}           2 -> {
        val context = this.b as ProducerScope<*>
        val snapshot = this.c as DataSnapshot
        `DatabaseKt$childEvents$1$listener$1`.b(context, snapshot)
}           3 -> {
        val obj = this.b as PrivacySettingsFragment
        // The error dialog is dismissed on both outcomes before the result is applied, and the
        // failure branch then shows it again.
        obj.dismissErrorDialog()
        // A null list and an empty list are both handled as a failure.
        val csList = this.c as List<*>?
        if (csList != null && csList.isNotEmpty()) {
            val adapter = obj.binding.privacySettingsListView.adapter
            // An existing adapter is refreshed in place. Only when the list has no
            // PrivacySettingsAdapter yet is a new one created and the click listener attached, so
            // the listener is not set again on later refreshes.
            if (adapter is PrivacySettingsAdapter) {
                adapter.refresh(csList)
            } else {
                val privacyListView = obj.binding.privacySettingsListView
                privacyListView.adapter = PrivacySettingsAdapter(csList)
                privacyListView.setOnItemClickListener(
                    PrivacyLinkItemClickListener(
                        obj,
                        privacyListView
                    )
                )
            }
            // Success and failure are logged under different event names against the application
            // context. requireContext throws if the fragment is detached.
            PrivacyLog.with().logEvent(
                obj.requireContext().applicationContext,
                "privacy_settings_view_success"
            )
        } else {
            obj.showErrorDialog(true)
            PrivacyLog.with().logEvent(
                obj.requireContext().applicationContext,
                "privacy_settings_view_failure"
            )
        }
}           4 -> {
        val web = this.b as ArticleWebViewWithFloatingModules
        val listener = this.c as ArticleViewWithFloatingModules.LayoutChangeListener
        // Kind 4 does nothing while the page has not finished or its commit was not visible. In
        // that case nothing is re-posted either, so the repeated checks stop.
        if (web.hasWebContentPageFinished && web.wasPageCommitVisible) {
            // Without a valid host activity the size comparison is skipped, but the delayed
            // re-post below still happens.
            val hostActivity = ActivityUtils.ensureValidActivity(web.getContext())
            if (hostActivity != null) {
                // True when any floating module changed size since the last update
                val sizeChanged = listener.articleViewRef.get()?.floatingModuleMgr?.floatingModules
                    ?.any {
                        // A module that is GONE with a layout height of 0 is reported as 0 high
                        // instead of its measured height, so a collapsed module counts as zero
                        // size.
                        val sizeChange = listener.articleViewRef.get()?.floatingModuleMgr?.hasTheModuleSizeChangedSinceLastUpdate(
                            it.key,
                            it.value.view.measuredWidth,
                            if (it.value.view.visibility == View.GONE && it.value.view.layoutParams.height == 0) 0 else it.value.view.measuredHeight,
                            web.articleWebView.measuredWidth,
                            web.articleWebView.measuredHeight
                        )
                        // A null result, for example when the article view reference has been
                        // cleared, counts as no size change.
                        sizeChange?.first ?: false
                    }
                if (sizeChanged == true) {
                    // HTML is resized only when at least one module reports a change since the
                    // last update.
                    web.updateModuleViewSizeToHtml()
                }
            }
            // The follow-up task is posted on the main looper with a 10 ms delay.
            val handler: Handler = Handler(Looper.getMainLooper())
            handler.postDelayed(f_2(web,5), 10)
        }
}           5 -> {
        val view = this.b as UserActivityMessageView
        val model = this.c as UserActivityMessageViewModel
        // The image size is taken from the measured width, which is 0 if the view has not been
        // measured yet, so this relies on layout having already happened.
        view.imageSize =  view.imageMessage.measuredWidth
        ViewBindingUtils.loadImage(view.imageMessage, model.imageMessage, view.imageSize)
}           6 -> {
        val fcb = this.b as ResourcesCompat.FontCallback
        val tf = this.c as Typeface
        ResourcesCompat.FontCallback.a(fcb, tf)
}           else -> {
        // Every kind other than 0 to 6 lands here.
        val stub = this.b as LocationManagerCompat.LocationListenerTransport
        val list: List<Location?> = this.c as List<Location?>
        val key = stub.mKey
        // When the transport has no key, the location list is dropped without being delivered.
        if (key != null) {
            key.mListener.onLocationChanged(list)
        }
}       }
    }
}
