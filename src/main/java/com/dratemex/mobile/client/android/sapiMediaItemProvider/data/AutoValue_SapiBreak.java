/*
 * Concrete break class that adds nothing of its own: its constructor hands all eleven properties,
 * in the order of the SapiBreak builder's setters, to $AutoValue_SapiBreak.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/** The concrete ad break that {@link SapiBreak.Builder} builds. */
final class AutoValue_SapiBreak extends $AutoValue_SapiBreak {
  AutoValue_SapiBreak(@Nullable String id, @Nullable String type, float startOffset, float startTime, float backToLiveDuration, @Nullable List<SapiBreakItem> breakItems, boolean active, @Nullable Map<String, String> customInfo, @Nullable String breakType, int width, int height) {
    super(id, type, startOffset, startTime, backToLiveDuration, breakItems, active, customInfo, breakType, width, height);
  }
}
