/*
 * Marks a stream slot for a Taboola ad, identified by its mutable source index.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata

class VideoStreamTaboolaAdData(var srcIndex : Int = 0) : VideoStreamAdapterData() {
    override val adapterDataId: String
        get() {
            return "VideoStreamTaboolaAdData:${this.srcIndex}}"
        }
}
