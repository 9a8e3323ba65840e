package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/** Analytics values that travel with a media item. */
public interface MediaItemInstrumentation extends Parcelable {
}
