package com.quatador.mobile.privacy

import android.view.View
import android.widget.AdapterView
import android.widget.ListView

/**
 * The class which supports privacy link item click event.
 *
 * @property fragment A [PrivacySettingsFragment] instance.
 * @property listView The [ListView] instance.
 */
class PrivacyLinkItemClickListener(
    val fragment: PrivacySettingsFragment,
    val listView: ListView
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The loader is shown and the list is disabled so no second link can be tapped while the
        // final URL is built. The result goes to urlCallback.
        fragment.binding.privacySettingsLoader.visibility = View.VISIBLE
        fragment.binding.privacySettingsListView.isEnabled = false
        fragment.privacySettingsViewModel.buildPrivacyLinkFinalUrl(
            listView.getItemAtPosition(position) as PrivacyLinksData.PrivacyLinkItem,
            fragment.loginHint,
            fragment.urlCallback
        )
    }
}
