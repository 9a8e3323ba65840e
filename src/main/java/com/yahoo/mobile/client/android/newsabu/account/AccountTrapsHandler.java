/*
 * Watches for a pending trap intent from the account manager and starts it from the owning
 * activity after a two-second delay. The hosting activity is expected to forward onStart and
 * onStop, which register and unregister this receiver with the local broadcast manager, and
 * onResume and onPause, which schedule and cancel the delayed launch. A matching local broadcast
 * runs the same scheduling path as onResume.
 */
package com.yahoo.mobile.client.android.newsabu.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

/**
 * Helper class to handle Account Traps.
 */
public class AccountTrapsHandler extends BroadcastReceiver {

    /**
     * Wait in milliseconds before launching, so a pause within two seconds of resuming cancels the
     * launch.
     */
    public static final long START_DELAY_MS = 2_000;

    /**
     * Held weakly so a pending delayed launch does not keep the activity alive; it is checked
     * again when the runnable fires.
     */
    public final WeakReference<Activity> mActivityRef;
    public final Context mContext;
    public final HomerunAccountManager mAccountManager;

    public Handler mStartDelayHandler;

    public AccountTrapsHandler(
            final Activity activity
    ) {
        mActivityRef = new WeakReference<>(activity);
        // The application context is used for the broadcast manager so registration does not hold
        // the activity itself.
        mContext = activity.getApplicationContext();
        mAccountManager = HomerunAccountManager.getInstance();
    }

    public void onPause() {
        if (mStartDelayHandler != null) {
            // A null token removes every pending runnable on this handler, dropping any scheduled
            // launch.
            mStartDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.quatador.mobile.phoenix.trap".equals(action)) {
            onResume();
        }
    }

    public void onResume() {
        final Intent trapsIntent = mAccountManager.getTrapIntent();
        if (trapsIntent != null) {
            // The handler is created lazily; on later calls the pending launch is cleared first,
            // so repeated resumes or broadcasts leave one launch and restart the two-second wait.
            if (mStartDelayHandler == null) {
                mStartDelayHandler = new Handler();
            } else {
                mStartDelayHandler.removeCallbacksAndMessages(null);
            }

            mStartDelayHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            final Activity activity = mActivityRef.get();
                            // Skips the launch if the activity was collected, destroyed or began
                            // finishing during the delay.
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                activity.startActivity(trapsIntent);
                            }
                        }
                    },
                    START_DELAY_MS
            );
        }
    }

    public void onStart() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(this,
                new IntentFilter("com.quatador.mobile.phoenix.trap"));
    }

    public void onStop() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
    }
}
