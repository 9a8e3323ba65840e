package com.yahoo.mobile.client.android.newsabu.ads.vads

import com.verizon.ads.inlineplacement.InlineAdView

/**
 * Inline ad events after load; the manager needs none of them.
 */
class BaseInlineAdListener : InlineAdView.InlineAdListener
