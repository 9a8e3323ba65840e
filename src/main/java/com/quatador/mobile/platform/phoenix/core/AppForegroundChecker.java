package com.quatador.mobile.platform.phoenix.core;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Questions about the app's and the device's state asked by the sign-in core: is the app in the
 * foreground, has the device a lock screen, has the user turned a security lock on.
 */
public final class AppForegroundChecker {

    private static final AppForegroundChecker INSTANCE = new AppForegroundChecker();

    private AppForegroundChecker() {
    }

    @NonNull
    public static AppForegroundChecker getInstance() {
        return INSTANCE;
    }

    /** True while this app's process is the foreground process. */
    public boolean isForeground(@NonNull Context context) {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** True when the device has a secure lock screen (PIN, pattern, password or biometrics). */
    public boolean isDeviceLockSet(@NonNull Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    /** True when the account lock or the app lock is turned on, whatever the device's lock screen. */
    public boolean isSecurityFeatureEnabled(@NonNull Context context) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        return authManager.isAccountLockEnabled(context) || authManager.isAppLockEnabled(context);
    }
}
