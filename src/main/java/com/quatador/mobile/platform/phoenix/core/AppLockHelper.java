/*
 * Decides whether the app lock screen must appear, and records lock settings. The is*Enabled and
 * isAnyAccountLocked checks first require a secure device and then read flags through AuthManager.
 * The set* methods write a value to every account's user data under the PhoenixAccount class lock
 * and then mirror it into preferences. isAppLockExpired compares elapsed realtime with the
 * background time that AuthManager reports. launchAppLockScreen, showBiometricCredentialPrompt and
 * showDeviceCredentialPrompt then put the lock screen or the system credential prompt in front of
 * the user.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Utility class for AppLock.
 */

@SuppressWarnings({"PMD.AvoidFinalLocalVariable", "PMD.LinguisticNaming"})
public final class AppLockHelper {

    // Lazily created shared instance; getInstance fills it on the first call, and later calls
    // return it unchanged unless it is reassigned.
    public static AppLockHelper instance;

    public static AppLockHelper getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // class lock, makes a thread that waited for the lock reuse the instance the first thread
        // created rather than build another.
        if (instance == null) {
            synchronized (AppLockHelper.class) {
                if (instance == null) {
                    instance = new AppLockHelper();
                }
            }
        }
        return instance;
    }

    public static boolean isAppLockEnabled(@NonNull Context context) {
        // The && skips the AuthManager lookup on a device with no PIN, pattern or password, so
        // this reports false whatever flag is stored; isAccountLockEnabled below follows the same
        // rule.
        return isDeviceSecure(context) && ((AuthManager) (AuthManager.getInstance(context))).isAppLockEnabled(context);
    }

    public static boolean isAccountLockEnabled(@NonNull Context context) {
        return isDeviceSecure(context) && ((AuthManager) (AuthManager.getInstance(context))).isAccountLockEnabled(context);
    }

    public static boolean isAnyAccountLocked(@NonNull Context context) {
        if (isDeviceSecure(context)) {
            // Returns true at the first account whose appProtectedKey parses as true.
            // Boolean.parseBoolean treats null or any other text as false, so accounts without the
            // key never lock. An insecure device or an empty account list gives false.
            for (IAccount account : ((AuthManager) (AuthManager.getInstance(context))).getAccountList()) {
                if (Boolean.parseBoolean(((PhoenixAccount) account).getUserData(PhoenixAccount.appProtectedKey))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDeviceSecure(@NonNull Context context) {
        // A null context is tolerated despite the annotation and reported as not secure; a missing
        // KeyguardManager is treated the same way.
        if (context == null) {
            return false;
        }
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    public static void setAccountLock(@NonNull final SecurityActivity callingActivity, final boolean enabled) {
        // Writes enabled in three places: as text under pushSupportedKey on every account, in the
        // "account_lock" preference, and in the package-named SharedPreferences, where
        // cachedString1 takes enabled and cachedString2 is always set to false.
        final List<IAccount> accountList = ((AuthManager) AuthManager.getInstance(callingActivity)).getAccountList();
        // The account-writing loops in this class all share the PhoenixAccount class lock, so one
        // bulk update does not interleave with another.
        synchronized (PhoenixAccount.class) {
            for (IAccount account : accountList) {
                ((PhoenixAccount) account).setUserData(PhoenixAccount.pushSupportedKey, String.valueOf(enabled));
            }
        }

        PhoenixUtils.PreferencesUtils.putBooleanPreference(callingActivity, "account_lock", enabled);

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value even though the file may not be written yet.
        callingActivity.getSharedPreferences(callingActivity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(PhoenixUtils.PreferencesUtils.cachedString1, enabled).apply();
        callingActivity.getSharedPreferences(callingActivity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(PhoenixUtils.PreferencesUtils.cachedString2, false).apply();
    }

    public static void setAppLock(@NonNull final SecurityActivity callingActivity, final boolean enabled) {
        final List<IAccount> accountList = ((AuthManager) AuthManager.getInstance(callingActivity)).getAccountList();
        synchronized (PhoenixAccount.class) {
            for (IAccount account : accountList) {
                ((PhoenixAccount) account).setUserData(PhoenixAccount.notificationsEnabledKey, String.valueOf(enabled));
            }
        }
        PhoenixUtils.PreferencesUtils.putBooleanPreference(callingActivity, "app_lock", enabled);

        callingActivity.getSharedPreferences(callingActivity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(PhoenixUtils.PreferencesUtils.cachedString3, enabled).apply();
    }

    // Touches only account user data, not preferences. Because isAnyAccountLocked reads
    // appProtectedKey, passing true makes every later isAppLockExpired call on a secure device
    // report expired until false is written again.
    public static void setAppLockEnabledForAccounts(@NonNull final Context context, final boolean isAppLockReset) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        synchronized (PhoenixAccount.class) {
            for (IAccount account : authManager.getAccountList()) {
                ((PhoenixAccount) account).setUserData(PhoenixAccount.appProtectedKey, Boolean.toString(isAppLockReset));
            }
        }
    }

    public static void setAppLockInterval(@NonNull final SecurityActivity callingActivity, final long interval) {
        final List<IAccount> accountList = ((AuthManager) AuthManager.getInstance(callingActivity)).getAccountList();
        synchronized (PhoenixAccount.class) {
            for (IAccount account : accountList) {
                ((PhoenixAccount) account).setUserData(PhoenixAccount.lastSuccessTimeKey, String.valueOf(interval));
            }
        }

        PhoenixUtils.PreferencesUtils.putLongPreference(callingActivity, "app_lock_interval", interval);
        // Fifteen seconds is a special case: "lt" gets 200 instead, while "app_lock_interval" and
        // the account user data still receive the raw interval. Any other interval is stored in
        // "lt" unchanged.
        if (interval == TimeoutIntervals.FIFTEEN_SECONDS.value()) {
            PhoenixUtils.PreferencesUtils.getPackagePreferences(callingActivity).edit().putLong("lt", 200).apply();
        } else {
            PhoenixUtils.PreferencesUtils.getPackagePreferences(callingActivity).edit().putLong("lt", interval).apply();
        }
    }

    /**
     * Whether the app should be locked: an account is locked, or the lock is enabled and the app
     * has been in the background longer than the lock interval (or the elapsed time is negative).
     */
    @VisibleForTesting
    public static boolean isAppLockExpired(@NonNull final Context context) {
        // A locked account wins before any timing check, even when the lock itself is disabled.
        if (isAnyAccountLocked(context)) {
            return true;
        }

        if (isAccountLockEnabled(context)) {
            final long currentElapsedTime = SystemClock.elapsedRealtime();
            final long intervalInMs = ((AuthManager) (AuthManager.getInstance(context))).getAppLockInterval(context);
            final long backgroundTime = ((AuthManager) (AuthManager.getInstance(context))).getAppBackgroundTime(context);
            // currentElapsedTime counts from boot and ignores wall-clock changes. Example: with a
            // background time of 1,000,000 and an interval of 60,000, a current time of 1,050,000
            // gives 50,000 and stays unlocked, while 1,070,000 gives 70,000 and locks. A span
            // exactly equal to the interval does not lock, because the test is strictly greater.
            final long timeInBackground = currentElapsedTime - backgroundTime;

            // A negative span means the stored time is ahead of the clock, for example after a
            // reboot, so the code locks rather than trust it.
            if (timeInBackground < 0) {
                return true;
            } else if (timeInBackground > intervalInMs) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a new protected period: the recorded background time becomes now, so the lock interval
     * counts from the moment the app was locked.
     */
    public static void resetProtectedApp(@NonNull final Context context) {
        PhoenixUtils.PreferencesUtils.putLongPreference(context, "app_background_time", SystemClock.elapsedRealtime());
    }

    /**
     * Launch the App Lock screen. Uses the current activity when there is one, otherwise starts
     * AppLockActivity in a new task from the given context.
     *
     * @param context The application context
     */
    public static void launchAppLockScreen(@NonNull final Context context) {
        // Launch the AppLockActivity
        final Activity activeActivity = ((AuthManager) (AuthManager.getInstance(context))).activityTracker.getActivity();
        // Without a tracked activity only a non-activity context is available, and starting an
        // activity from it requires FLAG_ACTIVITY_NEW_TASK. With a tracked activity, the lock
        // screen joins that activity's task.
        if (activeActivity == null) {
            final Intent intent = new Intent(context, AppLockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            activeActivity.startActivity(new Intent(activeActivity, AppLockActivity.class));
        }
    }

    public static boolean isCredentialConfirmationAvailable(@NonNull Context context) {
        // Before Q, the check passes only if the keyguard returns a confirm-credential intent
        // whose target package is installed. From Q on it reports true without checking, which
        // matches the Q requirement of showBiometricCredentialPrompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                Intent intent = keyguardManager.createConfirmDeviceCredentialIntent("", "");
                // The keyguard returns a null intent when the device has no secure lock, and that
                // case falls through to false.
                if (intent != null) {
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        // Only whether the lookup succeeds matters; a NameNotFoundException falls
                        // through to the false return.
                        packageManager.getPackageInfo(intent.getPackage(), PackageManager.GET_META_DATA);
                        return true;
                    } catch (PackageManager.NameNotFoundException e) {
                        // the package handling the intent is not installed
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void showBiometricCredentialPrompt(@NonNull BasePhoenixActivity activity, BiometricPrompt.AuthenticationCallback authenticationCallback) {
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity);
        final String title = activity.getResources().getString(R.string.phoenix_security_confirm_credentials_title);
        final String description = activity.getResources().getString(R.string.phoenix_security_confirm_credentials_subtitle);
        // setDeviceCredentialAllowed(true) lets the user fall back to a PIN, pattern or password
        // instead of a biometric. No negative button is set, which build() accepts only because of
        // that setting.
        BiometricPrompt prompt = builder.setDeviceCredentialAllowed(true).setTitle(title).setDescription(description).build();
        final CancellationSignal cancellationSignal = new CancellationSignal();
        MainThreadExecutor executor = new MainThreadExecutor();
        // Callbacks run on the main thread through MainThreadExecutor, so authenticationCallback
        // can touch views directly.
        prompt.authenticate(cancellationSignal, executor, authenticationCallback);
    }

    /**
     * show the Device Pin/Pattern prompt for App Lock. The calling activity will be notified of the result
     *
     * @param activity    The calling Activity for App Lock (should be {@link BasePhoenixActivity} child)
     * @param requestCode the request code
     */
    public static void showDeviceCredentialPrompt(@NonNull BasePhoenixActivity activity, int requestCode) {
        final KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        final String title = activity.getResources().getString(R.string.phoenix_security_confirm_credentials_title);
        final String description = activity.getResources().getString(R.string.phoenix_security_confirm_credentials_subtitle);
        if (keyguardManager != null) {
            try {
                // The result comes back to the activity's onActivityResult with requestCode. If no
                // activity handles the intent, the event is logged, nothing is shown, and the
                // caller gets no result.
                activity.startActivityForResult(keyguardManager.createConfirmDeviceCredentialIntent(title, description), requestCode);
            } catch (ActivityNotFoundException exception) {
                AnalyticsLogger.getInstance().logEvent("phnx_app_lock_system_lock_not_shown", exception.getLocalizedMessage());
            }
        }
    }

    // Posts each command to the main looper's queue, so commands run later and in order on the UI
    // thread, never inline on the calling thread.
    public static final class MainThreadExecutor implements Executor {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NotNull Runnable command) {
            handler.post(command);
        }
    }
}
