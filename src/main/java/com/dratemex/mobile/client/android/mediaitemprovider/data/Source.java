package com.dratemex.mobile.client.android.mediaitemprovider.data;

import java.util.List;

/** Where a media item streams from: its streaming URL and the items behind it. */
public interface Source<T extends SourceItem> {
    String getStreamingUrl();

    List<T> getSourceItemList();
}
