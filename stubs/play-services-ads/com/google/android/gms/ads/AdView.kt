// Stand-in for com.google.android.gms.ads.AdView (play-services-ads banner view; not served): an empty view, no ads.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context)
