// Stand-in for com.google.android.gms.ads.admanager.AdManagerAdView (play-services-ads Ad Manager banner view; not served): an empty view, no ads.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.widget.FrameLayout

open class AdManagerAdView(context: Context) : FrameLayout(context)
