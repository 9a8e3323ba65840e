// Stand-in for play-services-ads (Google Mobile Ads / Ad Manager, not served): no ad server, so every load fails with "no fill".
package com.google.ads.mediation.admob;

/** Key class of the AdMob network extras bundle. */
public final class AdMobAdapter {
}
