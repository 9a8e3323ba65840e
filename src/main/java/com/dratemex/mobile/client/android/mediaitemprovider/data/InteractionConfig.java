package com.dratemex.mobile.client.android.mediaitemprovider.data;

/** How a user may interact with a break item. */
public interface InteractionConfig {
}
