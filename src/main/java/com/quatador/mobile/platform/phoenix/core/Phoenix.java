/*
 * Static entry points for SDK startup. init marks the SDK as initialized and tags crash reports
 * with the SDK version. Unless YOkHttp replaces BouncyCastle, it reinstalls that provider. Outside
 * instant apps it also builds the AuthManager, migrates removed accounts and queues background
 * refresh and cleanup tasks, then logs cold-start timing. registerRemoteConfig registers the SDK
 * domain and device filters with YConfig and queues dynamic registration once YConfig setup
 * finishes, while setShouldSkipYAK only forwards a flag to the PhoenixPreconditions singleton.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.common.wrappers.InstantApps;
import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;
import com.yahoo.mobile.client.share.yokhttp.YOkHttp;

import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Phoenix {

    /**
     * Static method for initializing any Phoenix-specific startup info/code
     * Consider lazy-starting your code.  This will delay start of your application.
     *
     * @param application application object
     */
    public static void init(Application application) {
        // Taken first so p_dur covers every step below, including the provider swap; the
        // background tasks are only submitted here, so their run time is not counted.
        long startTime = SystemClock.elapsedRealtime();

        // Written to the same PhoenixPreconditions singleton that setShouldSkipYAK uses.
        PhoenixPreconditions.INSTANCE.setPhoenixInitialized(true);

        YCrashManager.setTag("phoenix_android_sdk_ver", "8.41.0");

        // BouncyCastle is reinstalled only when YOkHttp is not set to replace it.
        if (!YOkHttp.getReplaceBouncyCastle()) {
            final Provider[] bcProviders = Security.getProviders();
            int bcPosition = -1;
            // Scans every provider and keeps the last array index whose name is BC, or -1 if there
            // is none.
            for (int i = 0; i < bcProviders.length; i++) {
                if ("BC".equals(bcProviders[i].getName())) {
                    bcPosition = i;
                }
            }
            // Holding the Security class lock keeps other code that synchronizes on it from
            // running between the removal and the insertion.
            synchronized (Security.class) {
                Security.removeProvider("BC");
                // insertProviderAt counts from 1, so index + 1 puts the new provider back into the
                // slot the old one held; BC at array index 2 goes back to position 3. With no BC
                // found the position is 0, which java.security.Security treats as out of range and
                // appends at the end.
                Security.insertProviderAt(new org.bouncycastle.jce.provider.BouncyCastleProvider(), bcPosition + 1);
            }
        }

        long initDuration;
        // Instant apps skip all account work and report an init time of 0.
        if (!InstantApps.isInstantApp(application)) {
            long internalStartTime = SystemClock.elapsedRealtime();
            AuthManager auth = (AuthManager) AuthManager.getInstance(application);
            // p_init_ms times only the AuthManager creation, while p_dur spans the whole method.
            initDuration = SystemClock.elapsedRealtime() - internalStartTime;

            //migrate removed account in the system
            Context applicationContext = application.getApplicationContext();
            // Removed accounts are migrated synchronously, before any of the background tasks
            // below are queued.
            String removedAccounts = ResetCache.getRemovedAccounts(applicationContext);
            if (!TextUtils.isEmpty(removedAccounts)) {
                ResetCache.migrateRemovedAccounts(applicationContext, removedAccounts);
            }

            //do startup refresh
            ThreadPoolExecutorSingleton.getInstance().execute(() -> auth.startUpRefresh(application));

            //do switch task triggers immediate refresh
            ThreadPoolExecutorSingleton.getInstance().execute(() -> {
                AppInstanceAccount appInstanceAccount = new AppInstanceAccount(application);
                // The app-instance token is refreshed only when a guid is stored and
                // isRefreshNeeded agrees; nothing waits for the result.
                if (!TextUtils.isEmpty(appInstanceAccount.getStoredValue("guid")) && appInstanceAccount.isRefreshNeeded(application))
                    appInstanceAccount.refreshToken(application, null);
            });

            // call YID to clean stale cog files
            ThreadPoolExecutorSingleton.getInstance().execute(
                    () -> auth.module()
                            .getAccountIdDeviceUtils(application)
                            .cleanUpUnusedCogFile()
            );

            //can't wait for the result yet, just call to populate memory cached.
            VerizonAuthManager auth2 = new VerizonAuthManager(application);
            auth2.queryVerizonIdentityAsync();
        } else {
            initDuration = 0L;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        Map<String, Object> params = new HashMap<>();
        params.put("p_dur", duration);
        params.put("p_init_ms", initDuration);
        if (GlobalUtils.BuildConfigWrapper.isOnDebugMode(application.getApplicationContext())) {
            //always log.
            AnalyticsLogger.getInstance().logEventWithParams("phnx_cold_start_time", params);
        } else {
            //sampled in prod
            AnalyticsLogger.getInstance().logSampledEvent("phnx_cold_start_time", params);
        }
        // The same whole-method duration is also attached to performance data under phoenix_init.
        PerformanceUtil.setExtraCustomParams("phoenix_init", duration);

    }

    public static void registerRemoteConfig(final Application application) {
        // This section of the code registers with YConfig
        final PhoenixRemoteConfigManager configManager = PhoenixRemoteConfigManager.getInstance(application.getApplicationContext());
        // Registers the domain that PhoenixRemoteConfigManager.getRemoteConfig reads, using the
        // context held by that singleton, which is the one from whichever call created it first.
        ConfigManager.getInstance(configManager.appContext).registerSdkIntoYconfig("com.quatador.mobile.platform.phoenix", "1");

        ConfigManager cm = ConfigManager.getInstance(application.getApplicationContext());
        // Device attributes are handed to YConfig as filter values under phnx.* keys.
        cm.setFilterData("phnx.manufacturer", Build.MANUFACTURER);
        cm.setFilterData("phnx.brand", Build.BRAND);
        cm.setFilterData("phnx.model", Build.MODEL);
        cm.setFilterData("phnx.cpuabi", Build.CPU_ABI);
        cm.setFilterData("phnx.device", Build.DEVICE);
        cm.setFilterData("phnx.board", Build.BOARD);


        cm.registerListener(new ConfigManagerEventListener() {

            @Override
            public void onSetupFinished() {
                // Dynamic registration is queued only after YConfig setup finishes; errors and
                // experiment loads are ignored.
                ThreadPoolExecutorSingleton.getInstance().execute(new DynamicRegistrationRunnable(application, 0));
            }

            @Override
            public void onError(ConfigManagerError configManagerError) {
                //do nothing
            }

            @Override
            public void onLoadExperiments() {
                //do nothing
            }

        });
    }

    public static void setShouldSkipYAK(boolean shouldSkipYAK) {
        PhoenixPreconditions.INSTANCE.setShouldSkipYAK(shouldSkipYAK);
    }

}
