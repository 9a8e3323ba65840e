// Stand-in for com.google.android.gms.ads.MediaContent (play-services-ads media of a native ad; not served).
package com.google.android.gms.ads

interface MediaContent
