/*
 * A ViewHolder base that leaves bind, and optionally partialBind, to subclasses.
 */
package com.yahoo.mobile.client.android.abu.common.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View)
    : RecyclerView.ViewHolder(itemView), BaseViewHolderAction<T>
