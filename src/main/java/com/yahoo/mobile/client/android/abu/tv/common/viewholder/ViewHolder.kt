package com.yahoo.mobile.client.android.abu.tv.common.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import java.lang.ref.WeakReference

/**
 * A [ViewHolder] which
 * 1. stores the root view in [itemView]
 * 2. a convenient handle for [context]
 * 3. [callbacks] to interact with Controller
 * 4. life-cycle callback [onCreate] is invoked when the [ViewHolder] is created
 */
abstract class ViewHolder<in M, C: ViewHolder.Callbacks>(
        val itemView: View
) {

    /**
     * Additional logger info can be appended here: {@hide}
     */
    var loggerInfo: HashMap<String, String>? = null

    /**
     * attachToRoot is false, so the parent supplies layout params but the view is not added to it.
     */
    constructor(context: Context, @LayoutRes id: Int, parent: ViewGroup? = null)
            : this(LayoutInflater.from(context).inflate(id, parent, false))

    /**
     * Weak, so the holder does not keep the callbacks alive; callbacks can read null.
     */
    private var callbackReference = WeakReference<C?>(null)
    val callbacks get() = callbackReference.get()

    val context: Context = itemView.context

    /**
     * Runs during the base constructor, before subclass property initializers, so subclass fields
     * are not yet set inside onCreate.
     */
    init {
        onCreate(itemView)
    }

    /**
     * For all models whose data layout is inflated by this holder, call this to bind your own data.
     */
    abstract fun bind(model: M)
    open fun recycled() {}
    abstract fun onCreate(itemView: View)
    
    open fun setCallbacks(callbacks: C?) {
        callbackReference = WeakReference<C?>(callbacks)
    }

    interface Callbacks
}
