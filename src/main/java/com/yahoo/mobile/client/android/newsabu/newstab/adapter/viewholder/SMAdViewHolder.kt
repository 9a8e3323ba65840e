package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.quatador.mobile.ads.midemex.ui.SMAdPlacement

class SMAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(placement: SMAdPlacement) {
        // 1. remove SMAdPlacement from its old parent
        placement.parent?.run {
            (this as ViewGroup).removeView(placement)
        }

        // 2. clear current RecyclerView item holder (FrameLayout)
        val group = itemView as ViewGroup
        // Clears the previous binding's ad, so a recycled holder never shows two.
        group.removeAllViews()

        val layoutParams = try {
            // 3. create the new ad placement view
            group.addView(placement.getAdForContainer(group))
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } catch (e: Throwable) {
            FrameLayout.LayoutParams(0, 0)
        }

        // 4. resize itemView to match with the new created sm ad's height
        group.layoutParams = layoutParams
    }

    companion object {
        fun create(parent: ViewGroup): SMAdViewHolder {
            val containerLayout = FrameLayout(parent.context)
            // This starts as MATCH_PARENT both ways, and every bindView call replaces it.
            containerLayout.layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return SMAdViewHolder(containerLayout)
        }
    }
}
