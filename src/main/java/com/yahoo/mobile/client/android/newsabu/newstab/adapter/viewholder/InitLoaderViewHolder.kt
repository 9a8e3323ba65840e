/*
 * Supplies the RecyclerView row shown while the first load runs: it inflates the init-loader
 * layout and paints its progress bar's background with the level-1 light background color.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.newsabu.R

class InitLoaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    init {
        view.findViewById<ProgressBar>(R.id.progress_loading_spin).run{
            setBackgroundColor(ContextCompat.getColor(context, R.color.common_background_level_1_color_light))
        }
    }

    companion object {

        @JvmStatic
        fun create(parent: ViewGroup): InitLoaderViewHolder {
            // attachToRoot is false because RecyclerView attaches the item view itself, while
            // passing parent still gives the view the parent's layout params.
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_newstab_init_loader, parent, false)
            return InitLoaderViewHolder(view)
        }
    }
}
