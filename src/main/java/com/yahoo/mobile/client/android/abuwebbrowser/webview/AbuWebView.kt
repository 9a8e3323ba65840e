package com.yahoo.mobile.client.android.abuwebbrowser.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view of the in-app browser pages.
 */
class AbuWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
