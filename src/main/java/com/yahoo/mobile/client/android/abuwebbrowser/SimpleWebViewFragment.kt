/*
 * Loads a URL read from the fragment's argument bundle into the base class's web view, adding
 * extra HTTP headers when the bundle has them. The web clients come from the host activity when it
 * implements WebViewClientProvider and returns a non-null client. Otherwise the fragment builds
 * its own default clients. The default view client turns the refresh indicator on and off as pages
 * load. The default chrome client passes page titles to a TitleUpdater activity and opens either a
 * configured image-picker component or the system file chooser. onActivityResult drops URIs inside
 * the app's data directory and hands the rest to the chrome client's pending upload callback.
 */
package com.yahoo.mobile.client.android.abuwebbrowser

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.abuwebbrowser.webview.AbuWebViewClient
import com.yahoo.mobile.client.android.abuwebbrowser.webview.FullScreenWebChromeClient

/**
 * A simple webview fragment for common use.
 *
 * The {@link AbuWebViewClient} and {@link FullScreenWebChromeClient} are taken from the parent
 * activity if it implements {@link WebViewClientProvider}. Otherwise the default clients of this
 * fragment are used.
 *
 * It shows the refreshing state while a page is loading.
 */
open class SimpleWebViewFragment : AbuWebViewFragment() {

    // The provider of the web clients, implemented by the host activity.
    interface WebViewClientProvider {
        /**
         * If either property returns null, the fragment falls back to its own default client for
         * that role.
         */
        val webChromeClient: FullScreenWebChromeClient?
        val webViewClient: AbuWebViewClient?
    }

    /**
     * The host activity implements this to receive page titles, but only when createArgs was
     * called with useWebViewTitle set to true. A null title arrives as an empty string.
     */
    interface TitleUpdater {
        fun onTitleUpdate(title: String)
    }

    // for users who need to update the title of parent Activity when the web view title is rendered
    private var useWebViewTitle: Boolean = false

    // the component to select an image
    private var imageSelector: ComponentName? = null

    /**
     * This is set only when provideWebChromeClient builds the default client. It stays null when
     * the activity supplies its own client, and then onActivityResult ignores file results.
     */
    private var defaultWebChromeClient: DefaultWebChromeClient? = null



    /**
     * The fragment passes in two lambdas, one to launch a chooser and one to handle titles. This
     * class keeps the WebView's pending file callback until a result arrives.
     */
    class DefaultWebChromeClient(activity: FragmentActivity,
                                 private val openFileChooser: (useImageSelector: Boolean, fileChooserParam: WebChromeClient.FileChooserParams?) -> Boolean,
                                 private val onReceiveWebTitle: (title: String?) -> Unit) : FullScreenWebChromeClient(activity) {

        /**
         * Holds at most one outstanding upload request. Each request is answered before it is
         * replaced or cleared.
         */
        private var currentFilePathCallback: ValueCallback<Array<Uri>>? = null

        /**
         * A null result cancels the upload. The field is cleared so the same callback cannot be
         * answered twice.
         */
        fun onFileChooserResult(result: Array<Uri>?){
            currentFilePathCallback?.onReceiveValue(result)
            currentFilePathCallback = null
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            onReceiveWebTitle(title)
        }

        override fun onShowFileChooser(webView: WebView?,
                                       filePathCallback: ValueCallback<Array<Uri>>?,
                                       fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            // Cancels any earlier request that is still open before storing the new one.
            currentFilePathCallback?.onReceiveValue(null)
            currentFilePathCallback = filePathCallback
            val isImage = fileChooserParams?.acceptTypes?.firstOrNull()?.startsWith(TYPE_IMAGE)
            // Returns true when a chooser was launched or the request was already answered.
            // Returns false when no intent could be built.
            return openFileChooser(isImage ?: false, fileChooserParams)
        }

    }


    /**
     * Ties the swipe-refresh indicator to page loading: it turns on at page start and off at page
     * finish.
     */
    class DefaultWebViewClient(private val setRefreshing: (Boolean) -> Unit) : AbuWebViewClient(){

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            setRefreshing(true)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            setRefreshing(false)
        }
    }



    override fun onWebViewReady() {
        // Without arguments, no page is loaded.
        val args = arguments ?: return

        val webView = webView ?: return
        // createArgs stores the headers as a Serializable. The safe cast means a missing value, or
        // a value of another type, falls back to a plain loadUrl.
        val additionalHttpHeaders = args.getSerializable(KEY_ADDITIONAL_HEADERS) as? HashMap<String, String>
        // "url" matches KEY_URL. A missing URL loads an empty string.
        val url = args.getString("url") ?: ""

        if (additionalHttpHeaders == null) {
            webView.loadUrl(url)
        } else {
            webView.loadUrl(url, additionalHttpHeaders)
        }

    }

    @Suppress("DEPRECATION")
    @SuppressLint("SetJavaScriptEnabled")
    open override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped silently if the web view does not exist yet.
        webView?.settings?.apply {
            lightTouchEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            loadWithOverviewMode = true
            loadsImagesAutomatically = true
            useWideViewPort = true
            defaultFontSize = 16
            defaultFixedFontSize = 13
            saveFormData = true
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true

            pluginState = WebSettings.PluginState.ON
            setSupportMultipleWindows(false)
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            setGeolocationEnabled(true)
            setGeolocationDatabasePath("/tmp/")
            setNeedInitialFocus(false)
            setAllowFileAccess(false)
            cacheMode = WebSettings.LOAD_DEFAULT
            databaseEnabled = true
            domStorageEnabled = true
        }

        // The refresher stays enabled unless the bundle explicitly sets it to false.
        // useWebViewTitle defaults to false.
        arguments?.let{
            imageSelector = it.getParcelable(KEY_IMAGE_SELECTOR)
            useWebViewTitle = it.getBoolean(KEY_USE_WEBVIEW_TITLE)
            swipeContainer?.isEnabled = it.getBoolean(KEY_ENABLE_REFRESHER, true)
        }

    }

    /**
     * Reloads the page currently shown, not the URL in the arguments.
     */
    override fun onRefresh() {
        webView?.reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // When the activity supplied its own chrome client, there is no pending callback here to
        // answer.
        defaultWebChromeClient ?: return

        // These are the only two request codes that openFileChooser launches.
        if (requestCode == INPUT_FILE_REQUEST || requestCode == IMAGE_FETCH_REQUEST) {
            // A result counts only when the user chose OK and a data URI came back. A cancel or
            // missing data gives null, which cancels the upload.
            val result = if (data?.data != null && resultCode == Activity.RESULT_OK && data.data != null) {
                val dataUri = data.data
                val context = requireContext()
                // A URI whose path is inside this app's data directory is refused and turned into
                // null.
                if (!isInternalDataUri(dataUri!!, context)) {
                    arrayOf(dataUri)
                } else {
                    null
                }
            } else {
                null
            }
            // The pending callback is answered even when the result is null.
            defaultWebChromeClient?.onFileChooserResult(result)
        }

    }

    // Whether the URI points into the private data directory of this app
    private fun isInternalDataUri(uri: Uri, context: Context): Boolean {
        // A URI without a path is treated as outside the data directory.
        val path = uri.path ?: return false
        // Plain string prefix check with no normalisation. For example, with dataDir
        // "/data/data/app", the path "/data/data/app/files/a.jpg" gives true.
        return path.startsWith(context.applicationInfo.dataDir)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume. The current argument URL is sent under "slk", or an empty string
        // if there is none.
        logScreen()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the default client is destroyed here. A client supplied by the activity is left
        // alone.
        defaultWebChromeClient?.destroy()
    }

    /**
     * Log the screen view of the web page.
     */
    private fun logScreen() {
        Yi13nUtils.logScreenView("web_screen", true,
                SpaceIdUtils.getSpaceIdGroup().spaceIdWebView,
                mapOf("p_sec" to "web", "p_subsec" to "web", "slk" to (getUrlFromArguments() ?: "")))
    }


    /**
     * Whether the webview can head to back page.
     */
    fun canGoBack(): Boolean{
        // Returns false when there is no web view.
        return webView?.canGoBack() ?: false
    }


    /**
     * Get the URL from the arguments.
     */
    fun getUrlFromArguments(): String? = arguments?.getString(KEY_URL)


    /**
     * Change the target URL
     */
    fun setUrlToArgument(url: String){
        // Only updates the bundle and does not reload. Later onWebViewReady and logScreen calls
        // read the new value. Does nothing if the fragment has no arguments.
        arguments?.putString(KEY_URL, url)
    }

    /**
     * Each call that reaches the default path builds a new client and stores it in
     * defaultWebChromeClient, so onActivityResult can route file results to it.
     */
    override fun provideWebChromeClient(): WebChromeClient?{

        val activity = activity

        val presenterProvider = activity as? WebViewClientProvider
        presenterProvider?.webChromeClient?.let{ return it }

        // Without an activity there is nothing to launch choosers from, so no client is returned.
        if(activity == null) return null

        fun openFileChooser(useImageSelector: Boolean, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            // Used when the first accept type is an image and an image-selector component was
            // configured. The intent targets that component explicitly.
            if (useImageSelector && imageSelector != null) {
                val intent = Intent()
                intent.component = imageSelector
                activity.startActivityForResult(intent, IMAGE_FETCH_REQUEST)
                return true
            } else {
                // createIntent on the chooser parameters builds the system chooser intent. If the
                // parameters are null, this branch returns false.
                val intent = fileChooserParams?.createIntent()
                if(intent != null){
                    try {
                        activity.startActivityForResult(intent, INPUT_FILE_REQUEST)
                    } catch (e: ActivityNotFoundException) {
                        // When no app can handle the intent, the request is cancelled at once. The
                        // function still returns true because the callback has been answered.
                        defaultWebChromeClient?.onFileChooserResult(null)
                    }
                    return true
                }
            }
            return false
        }

        fun onReceivedTitle(title: String?){
            val titleUpdater = activity as? TitleUpdater
            // Both the flag and the TitleUpdater interface are needed for the title to be
            // forwarded.
            if(useWebViewTitle && titleUpdater != null){
                titleUpdater.onTitleUpdate(title ?: "")
            }

        }

        defaultWebChromeClient = DefaultWebChromeClient(activity, ::openFileChooser, ::onReceivedTitle)

        return defaultWebChromeClient
    }

    /**
     * The activity's client wins if it has one. Otherwise a new default client drives
     * setRefreshing.
     */
    override fun provideWebViewClient(): AbuWebViewClient{
        val activity = activity
        val presenterProvider = activity as? WebViewClientProvider
        presenterProvider?.webViewClient?.let{ return it }

        return DefaultWebViewClient { setRefreshing(it) }
    }


    companion object {

        /**
         * Builds the bundle that onViewCreated, onWebViewReady and getUrlFromArguments read. Null
         * imageSelector and headers are stored as null and read back as null.
         */
        fun createArgs(url: String,
                       imageSelector: ComponentName? = null,
                       enableRefresher: Boolean = true,
                       additionalHttpHeaders: HashMap<String,String>? = null,
                       useWebViewTitle : Boolean = false): Bundle {
            return Bundle().apply {
                putString(KEY_URL, url)
                putParcelable(KEY_IMAGE_SELECTOR, imageSelector)
                putBoolean(KEY_ENABLE_REFRESHER, enableRefresher)
                putSerializable(KEY_ADDITIONAL_HEADERS, additionalHttpHeaders)
                putBoolean(KEY_USE_WEBVIEW_TITLE, useWebViewTitle)
            }
        }

        /**
         * Attaches a bundle, normally one made by createArgs, to a new fragment.
         */
        fun getInstance(args: Bundle): SimpleWebViewFragment {
            val fragment = SimpleWebViewFragment()
            fragment.arguments = args
            return fragment
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val KEY_URL = "url"
        private const val KEY_ENABLE_REFRESHER = "enable_refresher"
        private const val KEY_IMAGE_SELECTOR = "image_selector"
        private const val KEY_ADDITIONAL_HEADERS = "additional_headers"
        private const val KEY_USE_WEBVIEW_TITLE = "use_webview_title"

        /**
         * These codes tell the two launch paths apart in onActivityResult. Both paths feed the
         * same pending callback.
         */
        private const val INPUT_FILE_REQUEST = 1
        private const val IMAGE_FETCH_REQUEST = 2

        /**
         * This prefix is matched against the first accept type of a file chooser request.
         */
        private const val TYPE_IMAGE = "image"

    }


}
