/*
 * Produces a value from the stored target, chosen by type: a DAO over the follow database, a lazy
 * value from ApplicationModule or BannerAdView, or the region blocker started from CommonModule.
 */
package com.yahoo.mobile.client.android.abu.follow.db;

import android.app.Application;

import com.yahoo.mobile.client.android.abu.common.CommonModule;
import com.yahoo.mobile.client.android.newsabu.ApplicationModule;
import com.yahoo.mobile.client.android.newsabu.ads.admob.BannerAdView;

import kotlin.jvm.functions.Function0;

public final class FollowDbFunction0 implements Function0 {
    public final int type;
    public final Object target;

    public FollowDbFunction0(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object result;
        int i = this.type;
        Object receiver = this.target;
        // Type 0 builds a new FollowDbItemDao_Impl on every invoke rather than reusing one.
        switch (i) {
            case 0:
                result = new FollowDbItemDao_Impl((FollowDatabase_Impl) receiver);
                break;
            case 1:
                result = ApplicationModule.provideLazyValue((ApplicationModule) receiver);
                break;
            case 2:
                result = BannerAdView.provideLazyValue((BannerAdView) receiver);
                break;
            // Any type other than 0 to 2 lands here, so the target must then be an Application.
            default:
                result = CommonModule.startRegionBlocker((Application) receiver);
                break;
        }
        return result;
    }
}
