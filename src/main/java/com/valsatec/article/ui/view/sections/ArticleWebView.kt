/*
 * Hosts the article body in a WebView and connects that page to the rest of the app. The body is
 * shown by renderContent, which bind calls after the base class stores the content and config.
 * Taps on links go through ArticleWebViewClient, and full-screen video goes through
 * ArticleWebChromeClient; both hold only a weak reference back to this view. Calls from the page's
 * script bridge are forwarded to the action listener, the share sheet or a scroll to an anchor.
 * initialize must run before the first page loads, because the settings and the bridge only apply
 * to loads that come after them.
 */
package com.valsatec.article.ui.view.sections

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleReloadClickListener
import com.valsatec.article.ui.interfaces.IArticleWebViewListener
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.inlinepce.InlinePCEActions
import com.valsatec.article.ui.view.js.CaaSJavascriptBridge
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The article body: a WebView showing the article's page. Links go to the host's
 * IArticleActionListener first and open in a browser otherwise; the page's script bridge
 * ("Android") reports consent, share and jump-link taps; full-screen video from the page goes to
 * the IArticleWebViewListener.
 */
@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
open class ArticleWebView @JvmOverloads constructor(
    context: Context,
    private val articleReloadClickListener: IArticleReloadClickListener?,
    private val inlinePCECallback: (InlinePCEActions) -> Unit,
    internal val scrollDelegate: ArticleView.ScrollViewDelegate,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr), CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main) {

    /**
     * The one WebView this section owns. The lifecycle overrides pass resume, pause, stop and
     * destroy on to it.
     */
    val articleWebView: WebView = WebView(context)
    internal var articleWebViewHost: IArticleWebViewHost? = null
        private set
    private var webViewListener: WeakReference<IArticleWebViewListener>? = null

    /**
     * Setting a client also installs it on the web view. Setting null clears the field but leaves
     * the client already installed on the view.
     */
    internal var articleWebViewClient: ArticleWebViewClient? = null
        set(value) {
            field = value
            value?.let { articleWebView.webViewClient = it }
        }
    internal var articleWebChromeClient: ArticleWebChromeClient? = null
        set(value) {
            field = value
            value?.let { articleWebView.webChromeClient = it }
        }

    /** Top of this section in the scroll view's content. */
    internal val topOffset: Int
        get() = top

    init {
        // The height wraps the page, so the section grows with the article instead of scrolling
        // inside itself.
        addView(articleWebView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    internal open fun initialize() {
        // Scripts must be on for the bridge registered below to work; DOM storage is enabled for
        // the page's own scripts.
        articleWebView.settings.javaScriptEnabled = true
        articleWebView.settings.domStorageEnabled = true
        setWebViewClients()
        // The page only sees an injected object after it next loads, so the bridge is registered
        // here, before bind renders any content. Each lambda maps one page action to a method of
        // this class.
        articleWebView.addJavascriptInterface(
            CaaSJavascriptBridge(
                { articleActionListener?.get()?.onPCEConsentLinkClicked(context) },
                { },
                { onY4CShareButtonClicked(context, it) },
                { optInPCEConsent(context) },
                { onJumpLinkClicked(it) }
            ),
            "Android"
        )
    }

    /**
     * Subclasses may override this to install their own clients. The clients get a weak reference
     * so they do not keep a destroyed section alive.
     */
    protected open fun setWebViewClients() {
        articleWebViewClient = ArticleWebViewClient(WeakReference(this))
        articleWebChromeClient = ArticleWebChromeClient(WeakReference(this))
    }

    internal open fun setArticleWebViewHost(webViewHost: IArticleWebViewHost?) {
        articleWebViewHost = webViewHost
    }

    fun setWebViewListener(listener: IArticleWebViewListener?) {
        webViewListener = listener?.let { WeakReference(it) }
    }

    internal override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        // super runs first so that getContent and articleViewConfig are set before renderContent
        // reads them.
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        renderContent(content)
    }

    /** Shows the article's body markup, else loads its page; an article with neither offers the reload action. */
    fun renderContent(content: ArticleContent) {
        // This return exits renderContent itself, because let is inline. The link serves as base
        // URL, so relative paths in the markup resolve against the article's page.
        content.body?.takeIf { it.isNotBlank() }?.let {
            articleWebView.loadDataWithBaseURL(content.link, it, "text/html", "utf-8", null)
            return
        }
        // A blank link falls back to the preview URL. Both blank or null gives null.
        val url = content.link?.takeIf { it.isNotBlank() } ?: content.previewUrl?.takeIf { it.isNotBlank() }
        if (url == null) {
            articleReloadClickListener?.onArticleReloadClicked(articleViewConfig?.additionalTrackingParams)
            return
        }
        articleWebView.loadUrl(url)
    }

    /** Reloads the current page; may be called off the main thread. */
    suspend fun refreshContent() {
        withContext(Dispatchers.Main) {
            // renderContent returns Unit, so the let is never null while content exists. The plain
            // reload only runs when nothing was ever bound.
            getContent()?.let { renderContent(it) } ?: articleWebView.reload()
        }
    }

    /** A smaller top padding while a sponsored-moments ad shows above this body part. */
    fun adjustPadding(smAdShown: Boolean) {
        val top = if (smAdShown) 0 else resources.getDimensionPixelSize(R.dimen.article_ui_sdk_bottom_margin)
        // Only the top padding changes; start, end and bottom keep their current values.
        setPaddingRelative(paddingStart, top, paddingEnd, paddingBottom)
    }

    fun hideCustomView() {
        // Safe to call when no video is full screen, because the chrome client returns early in
        // that case.
        articleWebChromeClient?.onHideCustomView()
    }

    /** Reports the top of the element with id [divId] in the page, in pixels. */
    fun getDivPosition(divId: String, callback: (Int) -> Unit) {
        // JSONObject.quote turns the id into an escaped JS string literal, so quotes in the id
        // cannot break the script. The top is in CSS pixels and is multiplied by devicePixelRatio
        // to give device pixels. A missing element yields 0.
        val script = "(function(){var e=document.getElementById(" + JSONObject.quote(divId) + ");" +
            "return e ? e.getBoundingClientRect().top * window.devicePixelRatio : 0;})()"
        articleWebView.evaluateJavascript(script, ScrollScriptResultCallback(callback))
    }

    /** Reports the position of the first element matching [selector], in pixels. */
    fun getParentDivByClassName(selector: String, callback: (Point?) -> Unit) {
        // The script yields null when no element matches the selector. Otherwise it yields an
        // object with top and left in device pixels, which PointParsingCallback reads.
        val script = "(function(){var e=document.querySelector(" + JSONObject.quote(selector) + ");" +
            "if(!e) return null; var r=e.getBoundingClientRect();" +
            "return {top: r.top * window.devicePixelRatio, left: r.left * window.devicePixelRatio};})()"
        articleWebView.evaluateJavascript(script, PointParsingCallback { callback(it) })
    }

    /** The bottom of this section in the scroll view's content. */
    fun getWebViewBottomPosition(callback: (Int?) -> Unit) {
        // Worked from this view's layout, not from the page, so the callback runs at once with a
        // non-null value. For example, top 1200 and height 3000 give 4200.
        callback(top + height)
    }

    /** Scrolls the article to the element a jump link ("#id") names. */
    internal suspend fun scrollToHref(href: String) {
        // "#comments" gives "comments". An href without '#' gives "", so blank ids stop here.
        val id = href.substringAfter('#', "").takeIf { it.isNotBlank() } ?: return
        withContext(Dispatchers.Main) {
            val script = "(function(){var e=document.getElementById(" + JSONObject.quote(id) + ");" +
                "return e ? e.getBoundingClientRect().top * window.devicePixelRatio : null;})()"
            // Unlike getDivPosition, a missing element yields null here, so ScrollToYCallback can
            // tell "not found" apart from a position of 0.
            articleWebView.evaluateJavascript(script, ScrollToYCallback(this@ArticleWebView))
        }
    }

    internal open fun onJumpLinkClicked(href: String) {
        // Only in-page anchors are handled here. scrollToHref suspends, so it is launched on this
        // view's scope.
        if (href.startsWith("#")) {
            launch { scrollToHref(href) }
        }
    }

    /** Shares a live-blog post: the page sends its link and title. */
    internal fun onY4CShareButtonClicked(context: Context, json: JSONObject) {
        // optString returns "" for a missing key, so "href" is only tried when "url" is absent or
        // blank.
        val link = json.optString("url").ifBlank { json.optString("href") }
        if (link.isBlank()) return
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, link)
            .putExtra(Intent.EXTRA_SUBJECT, json.optString("title"))
        // The chooser has no title. NEW_TASK lets the start succeed when the context is not an
        // Activity.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The reader allowed embeds in the inline consent block: the consent flow takes over. */
    internal fun optInPCEConsent(context: Context) {
        // post runs both steps on the UI thread, whichever thread the bridge calls from. The
        // blocking UI is shown before the listener starts the consent flow.
        post {
            inlinePCECallback(InlinePCEActions.SHOW_BLOCKING_UI)
            articleActionListener?.get()?.onPCEConsentLinkClicked(context)
        }
    }

    override fun onFontSizeChanged(fontSize: FontSize) {
        // The sizes are centred on 100%, with 15 points per step. With five sizes, for example,
        // size/2 is 2: ordinal 0 gives 70, ordinal 2 gives 100 and ordinal 4 gives 130.
        articleWebView.settings.textZoom = 100 + 15 * (fontSize.ordinal - FontSize.values().size / 2)
    }

    override fun onResume() {
        articleWebView.onResume()
    }

    override fun onPause() {
        articleWebView.onPause()
    }

    override fun onDestroyView() {
        articleWebView.stopLoading()
    }

    override fun onDestroy() {
        // The scope is cancelled before the web view is destroyed, so pending link handling cannot
        // reach a destroyed view.
        cancel()
        articleWebView.destroy()
    }

    /** Opens links through the host's listener first, else in a browser. */
    open class ArticleWebViewClient(val hostRef: WeakReference<out ArticleWebView>) : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Once the section is gone, returning false lets the web view load the URL itself.
            val host = hostRef.get() ?: return false
            // The first load of the article's own page stays in the web view.
            if (!request.hasGesture()) return false
            val url = request.url.toString()
            // The handling is deferred to the host's scope, but the return value below is fixed.
            // So a tapped link never navigates this web view, whatever the listener or browser
            // then do.
            host.launch {
                val content = host.getContent()
                val handled = content?.let {
                    host.articleActionListener?.get()?.onArticleLinkClick(
                        url, it, host.context, host.additionalTrackingParams
                    )
                } ?: false
                if (!handled) {
                    // runCatching swallows the failure when no app can open the URL, so the tap
                    // then simply does nothing.
                    runCatching {
                        host.context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                }
            }
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /** The page is drawn: the article view ends its loading state. */
        override fun onPageFinished(view: WebView, url: String) {
            // This may fire for every load, including reloads. The article view is only told when
            // the registered listener is an ArticleView.
            super.onPageFinished(view, url)
            (hostRef.get()?.webViewListener?.get() as? ArticleView)?.handleArticleContentLoaded()
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
        }
    }

    /** Hands the page's full-screen video to the article view's listener. */
    open class ArticleWebChromeClient(val hostRef: WeakReference<out ArticleWebView>) : WebChromeClient() {
        private var customView: View? = null
        private var customViewCallback: CustomViewCallback? = null

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // The callback is kept so that onHideCustomView can tell the page that full screen has
            // ended.
            customView = view
            customViewCallback = callback
            hostRef.get()?.webViewListener?.get()?.onToggleFullScreenVideo(view)
        }

        override fun onHideCustomView() {
            // Returning early makes repeated hides harmless, so the listener is told once per
            // full-screen session. The fields are cleared before the callback is notified.
            if (customView == null) return
            customView = null
            customViewCallback?.onCustomViewHidden()
            customViewCallback = null
            hostRef.get()?.webViewListener?.get()?.onToggleFullScreenVideo(null)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }
}
