// Stand-in for com.yahoo.mobile.client.android.mbox.fragement.MboxTabHostFragment (message box SDK, not served):
// shows the configured tabs over the selected tab's messages of the signed-in account (see Mbox); a tap on one goes to
// the delegate.
package com.yahoo.mobile.client.android.mbox.fragement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.mbox.Mbox
import com.yahoo.mobile.client.android.mbox.listener.MboxDelegate
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageFilter
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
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
        val list = ListView(context)
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        var messages = emptyList<MboxMessage>()
        fun show(position: Int) {
            val tab = config?.tabs?.getOrNull(position)
            messages = tab?.let { Mbox.getMessages(context, it.categories, messageFilter) }.orEmpty()
            list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, messages.map { it.data?.title.orEmpty() })
        }
        list.setOnItemClickListener { _, _, position, _ -> delegate?.onMessageClicked(messages[position]) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = show(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        show(0)
        return root
    }

    companion object {
        @JvmStatic
        fun newInstance(config: MboxTabHostConfig): MboxTabHostFragment =
            MboxTabHostFragment().apply { this.config = config }
    }
}
