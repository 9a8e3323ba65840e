/*
 * The four calls ImageLoader forwards to the implementation installed by setStrategy, such as
 * GlideLoadStrategy.
 */
package com.yahoo.mobile.client.android.abu.imageloader

import android.widget.ImageView

/**
 * The image library behind [ImageLoader].
 */
interface ImageLoadStrategy {
    fun setup(globalOptions: GlobalOptions)

    fun load(options: LoadOptions)

    fun preload(options: LoadOptions)

    fun clear(view: ImageView)
}
