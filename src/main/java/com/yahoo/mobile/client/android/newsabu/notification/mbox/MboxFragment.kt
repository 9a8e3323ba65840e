/*
 * Message-center screen that sets up the toolbar and then embeds the library's tab host fragment,
 * built from MboxHelper's config. The tab host gets a filter that keeps only messages with this
 * app's id. It also gets a delegate that turns a tapped message into a deep link, logs the click,
 * and logs a screen view on each refresh. The space id travels in the arguments built by
 * createArgs and is read back in initFragment. Destroying the fragment tells MboxHelper that the
 * message center was read.
 */
package com.yahoo.mobile.client.android.newsabu.notification.mbox

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nParam
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.abu.common.utils.setupCommonToolbar
import com.yahoo.mobile.client.android.mbox.fragement.MboxTabHostFragment
import com.yahoo.mobile.client.android.mbox.listener.MboxDelegate
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageFilter
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.notification.DeepLinkRetriever

class MboxFragment : Fragment() {
    companion object {
        const val TAG = "MboxFragment"
        private const val KEY_SPACE_ID = "space_id"

        fun createArgs(spaceId: Long) : Bundle {
            return bundleOf(KEY_SPACE_ID to spaceId)
        }

        /**
         * args may be null, in which case initFragment treats the space id as 0.
         */
        fun newInstance(args: Bundle?) : MboxFragment {
            val fragment = MboxFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun init(appBar: AppBarLayout, activity: AppCompatActivity) {
        // A null outline provider removes the app bar's elevation shadow.
        appBar.outlineProvider = null
        val toolbar = appBar.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.app_message_center)
        activity.setupCommonToolbar(toolbar)
    }

    private fun initFragment() {
        // Missing arguments and a missing key both give 0, which later turns off click logging.
        val spaceId = this.arguments?.getLong(KEY_SPACE_ID) ?: 0
        // Without a tab host config, no child fragment is added.
        val tabHostConfig = MboxHelper.tabHostConfig ?: return
        val tabHostFragment = MboxTabHostFragment.newInstance(tabHostConfig).apply {
            setMessageFilter(object : MboxMessageFilter {
                override fun shouldHandleMessage(messageAppId: String): Boolean {
                    return MboxHelper.mboxAppId == messageAppId
                }
            })
            setDelegate(object : MboxDelegate {
                override fun onMessageClicked(message: MboxMessage) {
                    message.data?.run {
                        val oid = this.oid
                        val dl = this.deepLink
                        val ul = this.universalLink
                        val title = this.title
                        Log.d(TAG, "onMessageClicked: oid[$oid] DL[$dl] UL[$ul] title[$title]")

                        // Without a context, the click is dropped before any navigation or
                        // logging.
                        val context = context ?: return
                        // Both links are trimmed before DeepLinkRetriever picks one. A blank
                        // result ends the click with no navigation and no log.
                        val link = DeepLinkRetriever.getLink(dl?.trim(), ul?.trim())
                        if(link.isBlank()) return

                        val bundle = Bundle()
                        bundle.putBoolean("key_from_notification", true)
                        CommonModule.app.handleDeepLink(context, link, bundle)
                        logMessageClick(title ?: "", link, tabHostConfig, spaceId, this@apply)
                    }
                }

                override fun onRefresh() {
                    logScreen()
                }
            })
        }

        // Each onCreateView adds a new tab host that replaces whatever is in R.id.container.
        // Because commit is asynchronous, the container only has to exist once the root view is
        // attached.
        childFragmentManager.beginTransaction()
            .replace(R.id.container, tabHostFragment)
            .commit()
    }

    private fun logMessageClick(title: String, link: String, tabHostConfig: MboxTabHostConfig, spaceId: Long, tabHostFragment: MboxTabHostFragment) {
        // Clicks are not logged when no space id was passed in.
        if (spaceId == 0L) return

        // The event type is the title of the selected tab. With tabs titled A and B and position 1
        // selected, the type is B. A missing view, a missing tab layout, no selection (position
        // -1) or a position past the config's tabs each skip the log.
        val type = tabHostFragment.view
            ?.findViewById<TabLayout?>(R.id.sliding_tabs)
            ?.run {
                selectedTabPosition
            }
            ?.run {
                tabHostConfig.tabs.getOrNull(this)?.title
            }
            ?: return

        Yi13nUtils.logEvent(
            Yi13nParam.EVENT_MEMBER_NOTIF_CLICK,
            spaceId,
            mapOf(
                "title" to title,
                "type" to type,
                "pstaid" to link
            )
        )
    }

    private fun logScreen() {
        Yi13nUtils.logScreenView(
            "mbox_screen",
            true,
            SpaceIdUtils.getSpaceIdGroup().spaceIdMBox,
            mapOf(
                "p_sec" to "mbox",
                "p_subsec" to "mbox"
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onOptionsItemSelected to receive the toolbar's home button.
        setHasOptionsMenu(true)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_mbox, container, false)
        val appBarLayout = root.findViewById<AppBarLayout>(R.id.appbar)
        // The host must be an AppCompatActivity, or this cast throws.
        init(appBarLayout, activity as AppCompatActivity)
        initFragment()
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        MboxHelper.onMessageCenterRead()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home arrow acts like the system back press.
            activity?.onBackPressedDispatcher?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // A screen view is logged on every resume as well as on each tab host refresh.
        logScreen()
    }
}
