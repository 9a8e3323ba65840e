/*
 * Logs the outcome of a privacy traps fetch into the params map it was given, and tells local
 * receivers when the URI is usable. A URI that is neither null nor Uri.EMPTY gives p_code 0 and a
 * local broadcast of the trap action. Any other URI gives p_code 1 and no broadcast. Failures
 * record the exception message as p_e_msg.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.privacy.TrapsCallback;

import java.util.Map;

public final class PrivacyTrapsCallback implements TrapsCallback {
    public final IAccount account;
    public final Map params;
    public final Context context;

    public PrivacyTrapsCallback(IAccount iAccount, Map map, Context context) {
        this.account = iAccount;
        this.params = map;
        this.context = context;
    }

    @Override // com.quatador.mobile.privacy.TrapsCallback
    public final void failure(Exception exc) {
        String message = exc.getMessage();
        Map map = this.params;
        // The caller's map is changed in place, so these keys remain in it after logging.
        map.put("p_e_msg", message);
        AnalyticsLogger.getInstance().getClass();
        AnalyticsLogger.logEvent("phnx_trap_retrieval_privacy_fetch_failure", map);
    }

    @Override // com.quatador.mobile.privacy.TrapsCallback
    public final void success(Uri uri) {
        String userName;
        Map map = this.params;
        if (uri != null && !uri.equals(Uri.EMPTY)) {
            IAccount iAccount = this.account;
            if (iAccount != null) {
                userName = iAccount.getUserName();
            } else {
                userName = null;
            }
            map.put("p_code", 0);
            map.put("p_msg", "Valid URI Fetched");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
            Intent intent = new Intent("com.quatador.mobile.phoenix.trap");
            // Null, empty or whitespace-only names are left out, so receivers must cope with a
            // missing username extra. The URI itself is never added to the intent.
            if (userName != null && userName.trim().length() != 0) {
                intent.putExtra("username", userName);
            }
            localBroadcastManager.sendBroadcast(intent);
        } else {
            map.put("p_code", 1);
            map.put("p_msg", "Empty URI Fetched");
        }
        // Both branches log this success event; p_code tells them apart.
        AnalyticsLogger.logEvent("phnx_trap_retrieval_privacy_fetch_success", map);
    }
}
