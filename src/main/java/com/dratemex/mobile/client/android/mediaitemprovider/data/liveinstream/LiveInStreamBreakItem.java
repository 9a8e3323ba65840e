package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;

/** An ad played inside a live stream, measured through its OM ids and verifications. */
public interface LiveInStreamBreakItem extends BreakItem {
    String getOmAdId();

    String getOmCreativeId();
}
