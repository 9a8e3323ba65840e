package com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata

/**
 * A row of the TV video stream; rows with the same [adapterDataId] are the same item.
 */
abstract class VideoStreamAdapterData {
    abstract val adapterDataId: String
}
