package com.dratemex.mobile.client.android.mediaitemprovider.data;

import java.util.List;

/** One rendition of a source, with its streams. */
public interface SourceItem {
    List<Stream> getStreams();
}
