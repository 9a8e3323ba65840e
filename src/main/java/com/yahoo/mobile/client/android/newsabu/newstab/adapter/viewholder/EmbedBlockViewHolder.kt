/*
 * Shows an embed block's page in a WebView held by the row. The WebViewClient set in init catches
 * every navigation that starts inside the page and reports its url to the listener instead.
 * bindView remembers the last url so that rebinding the same block keeps the loaded page.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

/**
 * Shows an embed block's page in the stream. Links tapped inside it are not followed in place;
 * they are reported to the listener.
 */
class EmbedBlockViewHolder(itemView: View, private val listener: EventListener?) :
    RecyclerView.ViewHolder(itemView) {

    interface EventListener {
        fun onEmbedBlockLinkClicked(url: String)
    }

    private val webView: WebView = itemView.findViewById(R.id.newstab_embed_block_web_view)
    /**
     * The last url loaded; it is null until the first bind, so the first bind always loads.
     */
    private var url: String? = null

    init {
        webView.webViewClient = object : WebViewClient() {
            // loadUrl from bindView does not pass through here, so only navigation started inside
            // the page is caught.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                listener?.onEmbedBlockLinkClicked(request.url.toString())
                // Returning true stops the WebView from opening the link itself, so the block
                // keeps its page even when the listener is null.
                return true
            }
        }
    }

    fun bindView(item: StreamAdapterItem.EmbedBlock) {
        // The same block is not loaded again on rebinding.
        if (url == item.url) {
            return
        }
        // Stored before loading, so a second bind with the same url is skipped even while the page
        // is still loading.
        url = item.url
        webView.loadUrl(item.url)
    }

    companion object {
        fun create(parent: ViewGroup, listener: EventListener?): EmbedBlockViewHolder =
            EmbedBlockViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_newstab_embed_block, parent, false),
                listener
            )
    }
}
