/*
 * Static helpers for account code. One resolves the app's label. Two read and write the current
 * account guid by finding CurrentAccount's static get and set through reflection. One turns a
 * seconds-from-now value into an absolute expiry in epoch seconds.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AccountUtils {

    /**
     * Get the application's app label.
     */
    public static CharSequence getAppLabel(Context context) {
        final ApplicationInfo info = context.getApplicationInfo();
        // A label resource id wins. If it is set but cannot be resolved, the result is empty
        // rather than falling back to the package manager label.
        if (info.labelRes != 0) {
            try {
                return context.getString(info.labelRes);
            } catch (Resources.NotFoundException ignored) {
                return "";
            }
        }

        if (context.getPackageManager() != null) {
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            if (label != null) {
                return label;
            }
        }
        return "";
    }

    public static String getCurrentAccount(Context context) {
        String guid = null;
        try {
            // Reflection failures are swallowed, so a missing or failing get method yields null.
            Method getMethod = CurrentAccount.class.getMethod("get", Context.class);
            guid = (String) getMethod.invoke(null, context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }

        return guid;
    }

    public static void setCurrentAccount(Context context, String guid) {
        try {
            // A null guid is stored as the empty string, and reflection failures are ignored
            // without notice.
            if (guid == null) {
                guid = "";
            }
            Method getMethod = CurrentAccount.class.getMethod("set", Context.class, String.class);
            getMethod.invoke(null, context, guid);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    @NonNull
    public static String computeExpiryTime(String value) {
        // Time is in epoch seconds. With now at 1000, the value "600" gives "1600". Null or
        // non-numeric input gives now plus 3600, which is one hour.
        long now = System.currentTimeMillis() / 1000;
        String expiryTime;
        try {
            long valInt = Long.parseLong(value);
            expiryTime = String.valueOf(valInt + now);
        } catch (NumberFormatException ex) {
            expiryTime = String.valueOf(now + 3600);
        }

        return expiryTime;
    }
}
