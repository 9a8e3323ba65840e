package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.webkit.WebViewRenderProcessClient;
import androidx.webkit.internal.WebViewRenderProcessImpl;

/**
 * A runnable that performs one of two deferred actions, selected by its type.
 */
public final class CallbackRunnable implements Runnable {

    public final int type;

    public final Object target;
    public final Object arg1;
    public final Object arg2;

    public CallbackRunnable(Object target, int type, Object arg1, Object arg2) {
        this.type = type;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void run() {
        // type 0 expects a ManageAccountsActivity target and a Context in arg1. Any other type
        // expects the WebView render-process types. A mismatch throws ClassCastException.
        switch (type) {
            case 0: {
                ManageAccountsActivity activity = (ManageAccountsActivity) target;
                String userName = (String) arg2;
                // clear the current account if it is the given one, then pick a new one if none is set
                if (!TextUtils.isEmpty(userName) && userName.equals(CurrentAccount.get((Context) arg1))) {
                    CurrentAccount.set(activity.getApplicationContext(), null);
                }
                // This runs whether or not the named account was current.
                AutoSignInManager.autoSetCurrentAccountIfIsEmpty(activity.getApplicationContext(), true);
                activity.refreshAdapter();
                break;
            }
            default:
                ((WebViewRenderProcessClient) target).onRenderProcessResponsive((WebView) arg1, (WebViewRenderProcessImpl) arg2);
                break;
        }
    }
}
