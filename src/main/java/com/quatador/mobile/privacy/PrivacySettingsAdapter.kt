/*
 * Feeds a list of privacy link items to an AdapterView, one row per item. Each row shows the
 * item's label, an optional icon loaded from a URL, and a trailing icon tinted to match the label.
 * getView reuses a holder stored in the row view's tag, and the holder binds the item and loads
 * its icon through Glide. refresh swaps in a copy of a new list and asks the view to redraw.
 */
package com.quatador.mobile.privacy

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quatador.mobile.privacy.links.databinding.PrivacyLinkViewBinding

internal class PrivacySettingsAdapter(links: List<PrivacyLinksData.PrivacyLinkItem>) :
        BaseAdapter() {
    /**
     * Holds a private copy, so later changes to the caller's list do not reach the adapter; only
     * refresh replaces it.
     */
    private var links: MutableList<PrivacyLinksData.PrivacyLinkItem>

////////////////////////////////////////////////////////////////////////////////////////////////////
// region Router
////////////////////////////////////////////////////////////////////////////////////////////////////

    override fun getItem(position: Int): PrivacyLinksData.PrivacyLinkItem {
        return links[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return links.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var viewHolder: PrivacyLinkViewHolder? = null
        val view: View
        // With no recycled view, a new row is inflated and its root is tagged with the holder. A
        // recycled view tagged with a holder reuses that holder. A recycled view with any other
        // tag gets a fresh holder.
        if (convertView == null) {
            viewHolder = PrivacyLinkViewHolder(PrivacyLinkViewBinding.inflate(LayoutInflater.from(parent.context)))
            viewHolder.binding.root.tag = viewHolder
        } else if (convertView.tag is PrivacyLinkViewHolder) {
            viewHolder = convertView.tag as PrivacyLinkViewHolder
        } else {
            viewHolder = PrivacyLinkViewHolder(PrivacyLinkViewBinding.inflate(LayoutInflater.from(parent.context)))
            convertView.tag = viewHolder
        }
        viewHolder.setData(getItem(position))
        view = viewHolder.binding.root
        return view
    }

////////// endregion

////////////////////////////////////////////////////////////////////////////////////////////////////
// region Holder
////////////////////////////////////////////////////////////////////////////////////////////////////

    fun refresh(list: List<PrivacyLinksData.PrivacyLinkItem>) {
        // Copies the list, then notifyDataSetChanged makes the view call getView again for its
        // visible rows.
        this.links = list.toMutableList()
        notifyDataSetChanged()
    }

    inner class PrivacyLinkViewHolder(val binding: PrivacyLinkViewBinding) {
        /**
         * Keeps this row's pending icon load so that a rebind can cancel it before starting the
         * next one.
         */
        private var iconTarget: CustomTarget<Drawable>? = null

        fun setData(privacySettingsLink: PrivacyLinksData.PrivacyLinkItem) {
            val labelView = binding.privacyLinkLabel
            labelView.text = privacySettingsLink.label
            val url = privacySettingsLink.iconUrl
            // The icon loads asynchronously. Any earlier load for this row is cleared and the
            // label's compound drawables are reset; with no iconUrl, no load is started.
            Glide.with(labelView.context).clear(iconTarget)
            iconTarget = null
            labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            if (url != null) {
                // into returns the target itself, which is kept so the next setData can clear it.
                iconTarget = Glide.with(labelView.context)
                        .load(url)
                        .apply(RequestOptions().fitCenter())
                        .into(object : CustomTarget<Drawable>() {
                            // Shows the loaded icon to the left of the label
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                labelView.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
                            }

                            // Nothing is released here, because setData resets the drawable before
                            // each new load.
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
            }
            binding.privacyLinkNextIcon.setColorFilter(binding.privacyLinkLabel.currentTextColor)
        }
    }

    ////////// endregion

    init {
        // links has no initializer, so this assignment gives it its first value.
        this.links = links.toMutableList()
    }
}
