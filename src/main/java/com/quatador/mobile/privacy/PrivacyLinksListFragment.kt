package com.quatador.mobile.privacy

import android.os.Binder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.quatador.mobile.privacy.links.R

/**
 * Shown in the privacy settings container once the privacy links have loaded: the links as a
 * list; a tap hands the link to the click callback given in [getDataBundle].
 */
class PrivacyLinksListFragment : Fragment() {

    /**
     * Carries the click callback inside the arguments bundle. A Binder parcels within the process,
     * so the bundle survives saved state; after the process is recreated the callback is gone and
     * taps do nothing.
     */
    private class ClickCallbackBinder(val onClick: (PrivacyLinksData.PrivacyLinkItem) -> Unit) : Binder()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val args = arguments ?: Bundle()
        val links = readLinks(args)
        val onClick = (args.getBinder(KEY_CLICK_CALLBACK) as? ClickCallbackBinder)?.onClick
        return ListView(inflater.context).apply {
            id = R.id.privacy_settings_list_view
            adapter = PrivacySettingsAdapter(links)
            onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                onClick?.invoke(parent.getItemAtPosition(position) as PrivacyLinksData.PrivacyLinkItem)
            }
        }
    }

    companion object {
        private const val KEY_KEYS = "privacy_links_keys"
        private const val KEY_LABELS = "privacy_links_labels"
        private const val KEY_URLS = "privacy_links_urls"
        private const val KEY_ICON_URLS = "privacy_links_icon_urls"
        private const val KEY_REQUIRES_DEVICE_SESSION = "privacy_links_requires_device_session"
        private const val KEY_CLICK_CALLBACK = "privacy_links_click_callback"

        /**
         * Packs [links] (field by field, in order) and [onClick] into the fragment's arguments.
         */
        @JvmStatic
        fun getDataBundle(
            links: List<PrivacyLinksData.PrivacyLinkItem>,
            onClick: (PrivacyLinksData.PrivacyLinkItem) -> Unit
        ): Bundle {
            return Bundle().apply {
                putStringArray(KEY_KEYS, links.map { it.key }.toTypedArray())
                putStringArray(KEY_LABELS, links.map { it.label }.toTypedArray())
                putStringArray(KEY_URLS, links.map { it.url }.toTypedArray())
                putStringArray(KEY_ICON_URLS, links.map { it.iconUrl }.toTypedArray())
                putBooleanArray(KEY_REQUIRES_DEVICE_SESSION, links.map { it.requiresDeviceSession }.toBooleanArray())
                putBinder(KEY_CLICK_CALLBACK, ClickCallbackBinder(onClick))
            }
        }

        @JvmStatic
        fun newInstance(data: Bundle): PrivacyLinksListFragment {
            return PrivacyLinksListFragment().apply {
                arguments = data
            }
        }

        private fun readLinks(args: Bundle): List<PrivacyLinksData.PrivacyLinkItem> {
            val keys = args.getStringArray(KEY_KEYS) ?: return emptyList()
            val labels = args.getStringArray(KEY_LABELS) ?: return emptyList()
            val urls = args.getStringArray(KEY_URLS) ?: return emptyList()
            val iconUrls = args.getStringArray(KEY_ICON_URLS)
            val requiresDeviceSession = args.getBooleanArray(KEY_REQUIRES_DEVICE_SESSION)
            return keys.indices.map { i ->
                PrivacyLinksData.PrivacyLinkItem(
                    keys[i].orEmpty(),
                    labels.getOrNull(i).orEmpty(),
                    urls.getOrNull(i).orEmpty(),
                    iconUrls?.getOrNull(i),
                    requiresDeviceSession?.getOrNull(i) ?: false
                )
            }
        }
    }
}
