/*
 * Wraps one object and adapts it to four callback interfaces: a ListenerSet analytics event, a
 * device volume listener, a task failure listener and a bottom navigation selection listener. Each
 * callback casts the single stored target to the type its role needs (event time, JsExecutor,
 * token completion listener or MainControlActivity) and forwards it. Only the callback that
 * matches what was stored can run without ClassCastException.
 */
package com.google.android.exoplayer2.analytics;

import android.view.MenuItem;

import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.android.AndroidAppCheckTokenProvider;
import com.google.firebase.database.core.TokenProvider;
import com.yahoo.mobile.client.android.newsabu.activity.MainControlActivity;

import org.prebid.mobile.rendering.utils.device.DeviceVolumeObserver;
import org.prebid.mobile.rendering.views.webview.mraid.JsExecutor;

public final class ViewCallbackAdapter implements ListenerSet.Event, OnFailureListener, BottomNavigationView.OnNavigationItemSelectedListener, DeviceVolumeObserver.DeviceVolumeListener {
    public final Object target;

    public ViewCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object listener) {
        DefaultAnalyticsCollector.r0((AnalyticsListener.EventTime) this.target, (AnalyticsListener) listener);
    }

    @Override // org.prebid.mobile.rendering.utils.device.DeviceVolumeObserver.DeviceVolumeListener
    public void onDeviceVolumeChanged(Float volume) {
        ((JsExecutor) this.target).executeAudioVolumeChange(volume);
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exc) {
        // The failure exception goes to a token-provider helper together with the stored
        // completion listener.
        AndroidAppCheckTokenProvider.a((TokenProvider.GetTokenCompletionListener) this.target, exc);
    }

    @Override // com.google.android.material.bottomnavigation.BottomNavigationView.OnNavigationItemSelectedListener
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // By the navigation listener contract, the returned boolean decides whether the tapped
        // item is shown as selected.
        return MainControlActivity.navigationSelected((MainControlActivity) this.target, menuItem);
    }
}
