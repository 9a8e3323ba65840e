// Stand-in for com.yahoo.mobile.client.android.mbox.fragement.MboxTabHostFragment (message box SDK, not served):
// shows the configured tabs over an empty message list; no message server is reached, so no message is listed.
package com.yahoo.mobile.client.android.mbox.fragement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.mbox.listener.MboxDelegate
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageFilter
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.newsabu.R

class MboxTabHostFragment : Fragment() {

    private var config: MboxTabHostConfig? = null
    private var messageFilter: MboxMessageFilter? = null
    private var delegate: MboxDelegate? = null

    fun setMessageFilter(filter: MboxMessageFilter) {
        messageFilter = filter
    }

    fun setDelegate(delegate: MboxDelegate) {
        this.delegate = delegate
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // The SDK's tab strip id, merged into the app's R.
        val tabLayout = TabLayout(context).apply { id = R.id.sliding_tabs }
        config?.tabs?.forEach { tab -> tabLayout.addTab(tabLayout.newTab().setText(tab.title)) }
        root.addView(tabLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    companion object {
        @JvmStatic
        fun newInstance(config: MboxTabHostConfig): MboxTabHostFragment =
            MboxTabHostFragment().apply { this.config = config }
    }
}
