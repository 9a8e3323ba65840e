package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import com.dratemex.mobile.client.android.InternalApi;

/** The ad payload that an ad cue carries. */
@InternalApi
public interface AdMetadata {
}
