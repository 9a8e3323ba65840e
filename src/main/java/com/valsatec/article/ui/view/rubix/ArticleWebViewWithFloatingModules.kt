/*
 * An article web view that keeps native floating modules lined up with slot markers in its HTML. A
 * JavaScript bridge registered as "Android" reports marker positions, window load and size
 * requests. These reports start debounced coroutines, keyed by module or slot id, that do one of
 * three things: ask the page for marker locations, push module sizes into the page through
 * Android.syncNativeModule, or forward positions to the host. Custom web and chrome clients set
 * page-lifecycle flags that gate the size push. Pending work sits in three job maps plus one
 * shared size job, and onDestroyView cancels all of them.
 */
package com.valsatec.article.ui.view.rubix

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleReloadClickListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ActivityUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.inlinepce.InlinePCEActions
import com.valsatec.article.ui.view.js.RubixCaaSJavascriptBridge
import com.valsatec.article.ui.view.sections.ArticleWebView
import com.valsatec.article.ui.view.sections.IArticleWebViewHost
import com.valsatec.article.ui.viewmodel.ArticleContent
import io.embrace.android.embracesdk.WebViewClientSwazzledHooks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class ArticleWebViewWithFloatingModules @JvmOverloads constructor(
    context: Context,
    articleReloadClickListener: IArticleReloadClickListener?,
    inlinePCECallback: (InlinePCEActions) -> Unit,
    scrollViewDelegate: ArticleView.ScrollViewDelegate,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleWebView(context, articleReloadClickListener, inlinePCECallback, scrollViewDelegate, attrs, defStyleAttr) {
    /**
     * Set by both onPageCommitVisible and onPageFinished; together with a positive webViewHeight
     * it gates the size push.
     */
    var wasPageCommitVisible = false
    /**
     * Becomes true on the first onPageFinished only; onProgressChanged also requires it before
     * pushing sizes at 100%.
     */
    var hasWebContentPageFinished = false
    /**
     * Stays false until 500 ms after bind and only if the activity is still valid;
     * getHtmlMarkerLocation() does nothing while it is false.
     */
    private var isHtmlMarkerReady = false
    private var mDebugMode: Boolean = false
    /**
     * Set after the first size script is evaluated, so a later bind skips its own size push.
     */
    private var moduleSizeSent = false
    private var webViewHtmlWindowLoaded = false
    /**
     * Keyed by module id; each entry keeps the pending job and the values it will deliver, so
     * repeated reports can be dropped.
     */
    private val positionJobs = HashMap<String, JobWrapper>()
    private val sizeJobs = HashMap<String, JobWrapper>()
    private val markerJobs = HashMap<String, JobWrapper>()

    internal override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        // Give the layout time to settle before locating the HTML markers
        launch(Dispatchers.Main) {
            isHtmlMarkerReady = false
            delay(500)
            if (ActivityUtils.ensureValidActivity(context) != null) {
                isHtmlMarkerReady = true
                // Get location of HTML markers
                if (!moduleSizeSent) {
                    updateModuleViewSizeToHtml()
                }
                getHtmlMarkerLocation()
            }
        }
    }

    /**
     * One job shared by all modules for the whole size sync; each new request replaces it.
     */
    private var debounceJobNativeModule: Job? = null

    internal fun debouncePositionViewModule(
        x: Int,
        y: Int,
        htmlWindowWidth: Int,
        moduleId: String,
        htmlWindowHeight: Int
    ) {
        // Example: (10, 200) in a 1080x2000 window is reported twice within 150 ms, so the second
        // call returns here. If y then becomes 210, the pending job is cancelled and only 210 is
        // delivered, 150 ms later.
        positionJobs[moduleId]?.let {
            // Drop anything that hasn't changed.
            if (it.firstInt == x && it.secondInt == y &&
                it.width == htmlWindowWidth && it.height == htmlWindowHeight
            ) return

            // Something has changed, stop the last update iteration.
            it.job.cancel()
        }

        // Add the latest update.
        positionJobs[moduleId] = JobWrapper(launch {
            delay(150)
            // The entry is removed before delivery, so a later identical report starts a new job
            // rather than being dropped.
            positionJobs.remove(moduleId)
            articleWebViewHost?.positionView(articleWebView, moduleId, x, y, htmlWindowWidth, htmlWindowHeight)
        }, x, y, htmlWindowWidth, htmlWindowHeight)
    }

    fun getHtmlMarkerLocation() {
        if (!isHtmlMarkerReady) return

        // Posted so the slot list is read and jobs are launched on the view's UI thread, whichever
        // thread called.
        articleWebView.post {
            articleWebViewHost?.getHtmlSlotsList()?.forEach { debounceGetHtmlMarkerLocation(it.id) }
        }
    }

    private fun debounceGetHtmlMarkerLocation(slotId: String) {
        // There is no value comparison here: every call cancels the pending request for the slot
        // and restarts the 50 ms wait.
        markerJobs[slotId]?.job?.cancel()
        markerJobs[slotId] = JobWrapper(launch {
            delay(50)
            markerJobs.remove(slotId)
            getHtmlMarkerLocation(articleWebView, slotId)
        }, 0, 0, 0, 0)
    }

    private fun getHtmlMarkerLocation(view: WebView, slotId: String) {
        // JSONObject accepts the unquoted keys and single quotes, and its string form is strict
        // JSON passed as the object argument. The result is only logged, in debug mode.
        val message = String.format("{\nid: '%s',type: 'nativeModule',stringify: false}", slotId)
        view.evaluateJavascript("Android.syncNativeModule(" + JSONObject(message) + ")") { result ->
            if (mDebugMode) {
                Log.d("ArticleWebViewWithFloatingModules", "Rubix- getHtmlMarkerLocation($slotId): $result")
            }
        }
    }

    /**
     * measuredHeight is 0 until the view has been measured, so callers use a positive value as a
     * sign that layout is done.
     */
    internal val webViewHeight: Int
        get() = articleWebView.measuredHeight

    /**
     * The bridge lambdas are positional. After the action callbacks come the position report, the
     * window-loaded signal and the size request; the last two are posted to the UI thread.
     */
    internal override fun initialize() {
        super.initialize()
        // Java Script Interface
        articleWebView
            .addJavascriptInterface(
                RubixCaaSJavascriptBridge(
                    {
                        articleActionListener?.get()?.onPCEConsentLinkClicked(context)
                    },
                    {
                        logStoryContinuesTapEvent()
                    },
                    {
                        onY4CShareButtonClicked(context, it)
                    },
                    {
                        optInPCEConsent(context)
                    },
                    {
                        onJumpLinkClicked(it)
                    },
                    { elmId: String, x: Int, y: Int, htmlWindowWidth: Int, htmlWindowHeight: Int ->
                        debouncePositionViewModule(
                            x,
                            y,
                            htmlWindowWidth,
                            elmId,
                            htmlWindowHeight
                        )
                    },
                    {
                        articleWebView.post {
                            webViewHtmlWindowLoaded = true
                            getHtmlMarkerLocation()
                        }
                    },
                    {
                        articleWebView.post {
                            updateModuleViewSizeToHtml()
                        }
                    }
                ),
                "Android"
            )
    }

    private fun logStoryContinuesTapEvent() {
        // Nothing is logged when no content is bound.
        content?.let {
            ArticleTrackingUtils.logStoryContinuesTapEvent(
                it.uuid,
                StringUtils.reportedType(it),
                StringUtils.reportedContentType(it),
                it.requestId,
                additionalTrackingParams
            )
        }
    }

    /**
     * The bridge and clients are detached first, then every pending position, size and marker job
     * is cancelled before the base teardown.
     */
    override fun onDestroyView() {
        articleWebView.removeJavascriptInterface("Android")
        articleWebViewClient = null
        articleWebChromeClient = null
        sizeJobs.forEach { pair ->
            pair.value.job.cancel()
        }
        sizeJobs.clear()
        positionJobs.forEach { pair ->
            pair.value.job.cancel()
        }
        positionJobs.clear()
        markerJobs.forEach { pair ->
            pair.value.job.cancel()
        }
        markerJobs.clear()
        debounceJobNativeModule?.cancel()
        super.onDestroyView()
    }

    override fun onJumpLinkClicked(href: String) {
        // Scrolling runs on the main thread, because bridge calls arrive on a different thread.
        GlobalScope.launch(Dispatchers.Main) {
            scrollToHref(href)
        }
    }

    internal override fun setArticleWebViewHost(webViewHost: IArticleWebViewHost?) {
        super.setArticleWebViewHost(webViewHost)
        // Debug mode is read only from the floating-module host; with any other host the previous
        // value (initially false) is kept.
        if (webViewHost is ArticleViewWithFloatingModules.ArticleWebViewHost) {
            val articleView = webViewHost.hostRef.get()
            mDebugMode = articleView?.articleViewConfig?.featureConfig?.debugMode ?: false
        }
    }

    override fun setWebViewClients() {
        // Both clients hold this view through weak references and do nothing once it has been
        // collected.
        articleWebViewClient = FloatingWebClient(WeakReference(this))
        articleWebChromeClient = FloatingChromeClient(WeakReference(this))
    }

    /**
     * For position jobs, firstInt and secondInt are x and y; for size jobs they are module width
     * and height. width and height hold the window or web view size, and marker jobs store zeros.
     */
    class JobWrapper(
        val job: Job,
        val firstInt: Int,
        val secondInt: Int,
        val width: Int,
        val height: Int
    )

    @Synchronized
    internal fun updateModuleViewSizeToHtml(debounceTime: Long = 150) {
        debounceJobNativeModule?.cancel()
        debounceJobNativeModule = launch {
            delay(debounceTime)
            // Pushes every slot's size, then tells the host the sync has been issued.
            updateHtmlSlotWithModuleViewSize()
        }
    }

    private fun updateHtmlSlotWithModuleViewSize() {
        articleWebViewHost?.getHtmlSlotsList()?.forEach { slot ->
            debounceUpdateModuleElementSize(slot.id, slot.width, slot.height)
        }
        articleWebViewHost?.onUpdateHtmlSlotWithModuleViewSize()
    }

    private fun debounceUpdateModuleElementSize(moduleId: String, width: Int, height: Int) {
        // The dimensions captured here serve only as the dedupe key; the job reads the measured
        // size again when it fires.
        val webViewWidth = articleWebView.measuredWidth
        val webViewHeight = articleWebView.measuredHeight
        sizeJobs[moduleId]?.let {
            // Drop anything that hasn't changed.
            if (it.firstInt == width && it.secondInt == height &&
                it.width == webViewWidth && it.height == webViewHeight
            ) return

            it.job.cancel()
        }

        sizeJobs[moduleId] = JobWrapper(launch {
            delay(50)
            sizeJobs.remove(moduleId)
            doUpdateModuleElementSize(
                articleWebView,
                moduleId,
                width,
                height,
                articleWebView.measuredWidth,
                articleWebView.measuredHeight
            )
        }, width, height, webViewWidth, webViewHeight)
    }

    private fun doUpdateModuleElementSize(
        view: WebView,
        moduleId: String,
        width: Int,
        height: Int,
        webViewWidth: Int,
        webViewHeight: Int
    ) {
        val activity = ActivityUtils.getActivityContext(context) as? Activity
        // Proceeds when no activity can be resolved, or the activity is neither finishing nor
        // destroyed, and the height is positive. Otherwise moduleSizeSent stays false, so a later
        // bind will push sizes again.
        if ((activity == null || (!activity.isFinishing && !activity.isDestroyed)) && webViewHeight > 0) {
            // Data to be passed to HTML auto-binding code
            val message = String.format(
                "{\nstringify: false,id: '%s',type: 'nativeModule',height: '%s',viewWidth: '%s',viewHeight: '%s'}",
                moduleId, "$height", "$webViewWidth", "$webViewHeight"
            )
            val script = "Android.syncNativeModule(" + JSONObject(message) + ")"

            // Failures from script evaluation or from the manager update are swallowed, and
            // moduleSizeSent is still set afterwards.
            runCatching {
                view.evaluateJavascript(script, null)
                (articleWebViewHost as? ArticleViewWithFloatingModules.ArticleWebViewHost)
                    ?.hostRef?.get()?.floatingModuleMgr
                    ?.updateModuleSize(moduleId, width, height, webViewWidth, webViewHeight)
            }
            moduleSizeSent = true
        }
    }

    /**
     * Forwards every progress value to the host; at 100% it pushes sizes again once the page has
     * finished, is visible and has been laid out.
     */
    class FloatingChromeClient(hostRef: WeakReference<ArticleWebViewWithFloatingModules>) : ArticleWebView.ArticleWebChromeClient(hostRef) {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            (hostRef.get() as? ArticleWebViewWithFloatingModules)?.apply {
                articleWebViewHost?.onWebViewProgressChanged(newProgress)

                if (newProgress == 100 && hasWebContentPageFinished) {
                    if (wasPageCommitVisible && webViewHeight > 0) {
                        updateModuleViewSizeToHtml()
                    }
                }
            }
        }

        /**
         * Returning true marks each console message as handled; messages are logged only in debug
         * mode.
         */
        override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
            (hostRef.get() as? ArticleWebViewWithFloatingModules)?.apply {
                if (mDebugMode) {
                    Log.d(
                        "ArticleWebViewWithFloatingModules",
                        String.format(
                            "Rubix- onConsoleMessage(), %s @ %d: %s",
                            cm.message(),
                            cm.lineNumber(),
                            cm.sourceId()
                        )
                    )
                }
            }
            return true
        }
    }

    class FloatingWebClient(hostRef: WeakReference<ArticleWebViewWithFloatingModules>) : ArticleWebView.ArticleWebViewClient(hostRef) {
        private val webViewRef: WeakReference<ArticleWebViewWithFloatingModules> = hostRef

        /**
         * Only the Embrace hook is invoked here; the base implementation is not called.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Marks the page visible here too, so the check below can pass even if
            // onPageCommitVisible has not fired.
            webViewRef.get()?.wasPageCommitVisible = true
            webViewRef.get()?.apply {
                // onPageFinished may be called more than once; only the first call is handled
                if (!hasWebContentPageFinished) {
                    hasWebContentPageFinished = true

                    // Layout is ready once [webViewHeight > 0]
                    articleWebView.post {
                        if (wasPageCommitVisible && webViewHeight > 0) {
                            updateModuleViewSizeToHtml()
                        }
                    }
                }
            }
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            webViewRef.get()?.wasPageCommitVisible = true
        }
    }

    companion object
}
