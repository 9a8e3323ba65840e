/*
 * One click listener shared by two dialogs, chosen by type: type 0 starts a fresh sign-in from the
 * manage-accounts screen, and any other type forwards a bottom-sheet menu choice. The untyped
 * fields are cast according to the type, so the constructor's arguments must match it; for type 0,
 * owner is a Dialog, listener the analytics parameter map and activity a FragmentActivity.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;

import java.util.HashMap;
import java.util.Map;

public final class DialogClickListener2 implements View.OnClickListener {

    public final int type;
    public final Object owner;
    public final String hint;
    public final Object activity;
    public final Object listener;

    public DialogClickListener2(int type, String hint, Object owner, Object listener, Object activity) {
        this.type = type;
        this.owner = owner;
        this.listener = listener;
        this.hint = hint;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                ((Dialog) owner).dismiss();
                AnalyticsLogger.getInstance().logEventWithParams("phnx_sign_in_start", (Map<String, Object>) listener);
                Auth.SignIn signIn = new Auth.SignIn();
                if (hint != null) {
                    signIn.setLoginHint(hint);
                }
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                String phoenixAttribute = GlobalUtils.DeviceInfoUtils.getDeviceId(fragmentActivity.getApplicationContext());
                Map<String, String> params = new HashMap<>();
                // The device id is sent as the xphxattr custom query parameter of the sign-in
                // request.
                params.put("xphxattr", phoenixAttribute);

                Intent intent = signIn.setCustomQueryParams(params).build(fragmentActivity);
                // The sign-in result comes back to fragmentActivity under request code 9000, and
                // the extra records manage_accounts as the origin.
                intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "manage_accounts");
                fragmentActivity.startActivityForResult(intent, 9000);
                break;
            // Otherwise owner is an IxreLorManager, listener is an optional menu listener, and
            // activity is a BottomSheetDialog that is dismissed even when the listener is null.
            default:
                IxreLorManager manager = (IxreLorManager) owner;
                IxreLorManager.IIxreLorMenuListener menuListener = (IxreLorManager.IIxreLorMenuListener) listener;
                if (menuListener != null) {
                    // hint is passed to the menu listener along with the manager's context.
                    menuListener.onIxreLorMenuItemClicked(manager.context, hint);
                }
                ((BottomSheetDialog)activity).dismiss();
                break;
        }
    }
}
