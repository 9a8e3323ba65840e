/*
 * Turns the outcome of a trap fetch into analytics and, for a usable URI, a local broadcast. The
 * caller's params map is written to in place before it is logged: p_code and p_msg on success,
 * p_e_msg on failure. The fetched URI itself is never broadcast; listeners get only the user name
 * and must read the trap elsewhere.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.privacy.TrapsCallback;

import java.util.Map;

/**
 * Result of the privacy trap fetch started by {@link AuthManager#getTrapIntent}. A fetched trap is
 * announced with the local broadcast "com.quatador.mobile.phoenix.trap" (extra "username", empty
 * for the device); every outcome is logged with the given analytics parameters.
 */
public final class TrapCallback implements TrapsCallback {
    @Nullable
    final IAccount account;
    /**
     * Both callbacks call put on this map, so it has to be mutable; the caller's map keeps these
     * keys afterwards.
     */
    final Map<String, Object> params;
    final Context context;

    public TrapCallback(@Nullable IAccount account, @NonNull Map<String, Object> params, @NonNull Context context) {
        this.account = account;
        this.params = params;
        this.context = context;
    }

    @Override
    public void success(@Nullable Uri uri) {
        // A null URI and Uri.EMPTY both count as no trap: p_code becomes 1 and nothing is
        // broadcast.
        if (uri == null || Uri.EMPTY.equals(uri)) {
            params.put("p_code", 1);
            params.put("p_msg", "Empty URI Fetched");
        } else {
            Intent intent = new Intent("com.quatador.mobile.phoenix.trap");
            // An account without a user name is sent like the device, with an empty string, so
            // receivers never get a null extra.
            String userName = account != null ? account.getUserName() : null;
            intent.putExtra("username", userName != null ? userName : "");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            params.put("p_code", 0);
            params.put("p_msg", "Valid URI Fetched");
        }
        AnalyticsLogger.logEvent("phnx_trap_retrieval_privacy_fetch_success", params);
    }

    @Override
    public void failure(@NonNull Exception e) {
        // getMessage may return null, and then p_e_msg is stored with a null value.
        params.put("p_e_msg", e.getMessage());
        AnalyticsLogger.logEvent("phnx_trap_retrieval_privacy_fetch_failure", params);
    }
}
