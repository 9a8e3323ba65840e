/*
 * Static helpers for version-dependent calls and mode checks on a context; the class holds no
 * state and cannot be instantiated.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;

/** Checks and calls that differ between Android versions. */
public final class OSUtils {
    private OSUtils() {
    }

    public static boolean isCurrentlyInNightMode(Context context) {
        // Masks out the night bits of the UI mode, so the other mode bits do not affect the
        // comparison.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Registers a receiver that only this app's broadcasts reach. */
    public static void registerReceiverNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Android 13 added the export flag to this call, so older versions use the overload
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
