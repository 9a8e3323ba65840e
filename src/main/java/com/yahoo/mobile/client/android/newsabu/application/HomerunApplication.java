/*
 * Application entry point: onCreate sets up the app's shared services in a fixed order and exposes
 * process-wide static state (user agent, application context, Canvass manager and a one-shot
 * Bundle cache). Later steps depend on earlier ones. The context and SharedStore come first, the
 * user agent is built before the HTTP, common and TV modules that take it, and the common module
 * is set up before the TV module reads its region. Independent background work goes to a small
 * thread pool, and lifecycle callbacks add upgrade prompts and crash breadcrumbs for every
 * activity.
 */
package com.yahoo.mobile.client.android.newsabu.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.flurry.android.FlurryModule;
import com.flurry.android.marketing.FlurryMarketingModule;
import com.flurry.android.marketing.FlurryMarketingOptions;
import com.google.android.gms.security.ProviderInstaller;
import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.OathAnalytics;
import com.quatador.mobile.platform.phoenix.core.Auth;
import com.yahoo.android.comments.CommentsSDK;
import com.yahoo.android.comments.api.config.InitConfig;
import com.yahoo.android.comments.api.enums.ProductType;
import com.yahoo.android.comments.api.interfaces.LoginDelegate;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.mobile.client.android.abu.common.CommonModule;
import com.yahoo.mobile.client.android.abu.common.comments.CanvassConfig;
import com.yahoo.mobile.client.android.abu.tv.TvModule;
import com.yahoo.mobile.client.android.newsabu.ApplicationModule;
import com.yahoo.mobile.client.android.newsabu.content.ArticleSDKHelper;
import com.yahoo.mobile.client.android.newsabu.BuildConfig;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.ads.AbuAdsManager;
import com.yahoo.mobile.client.android.newsabu.ads.SMAdConfigManager;
import com.yahoo.mobile.client.android.newsabu.ads.vads.VerizonAdsManager;
import com.yahoo.mobile.client.android.newsabu.blocker.AccountChangedListener;
import com.yahoo.mobile.client.android.newsabu.blocker.TrapAndRegionBlockHandler;
import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager;
import com.yahoo.mobile.client.android.abu.common.app.AppBuildType;
import com.yahoo.mobile.client.android.newsabu.notification.NotificationUtils;
import com.yahoo.mobile.client.android.newsabu.onboarding.OnboardingTutorial;
import com.yahoo.mobile.client.android.newsabu.upgrade.UpgradeHelper;
import com.yahoo.mobile.client.android.newsabu.video.AbuCastManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.common.coroutine.DefaultCoroutineExceptionHandlerKt;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.CanvassManager;
import com.yahoo.mobile.common.util.ConnectivityUtil;
import com.yahoo.mobile.common.util.ImageFetcher;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.common.util.PerformanceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomerunApplication extends Application {
    /**
     * SharedStore key holding the last seen version name, read and rewritten by
     * isAppUpgradedOrFreshInstall.
     */
    public static final String APP_VERSION_NAME_PREF = "APP_VERSION_NAME_PREF";
public static final String INSTALL_REFERRER = "";
    private static final String TAG = "NewsAbuApplication";
private static boolean shouldForceUpgrade = false;
    /**
     * Null until onCreate builds it through DefaultUserAgentProvider.
     */
    private static String userAgent;
    /**
     * Assigned on a pool thread started in onCreate, so getCanvassManager can return null until
     * that task has run.
     */
    private static CanvassManager canvassManager;
private Thread.UncaughtExceptionHandler defaultHandler;

/**
 * Created lazily on the first put; entries are removed when they are read.
 */
public static HashMap<String, Bundle> savedInstanceCacheMap;

/**
 * Set to this Application at the start of onCreate; static getters that rely on it belong after
 * that point.
 */
private static Context context;

public static boolean isTW() {
       return false;
}

public static boolean isHK() {
return true;
}

/**
 * A second put under the same key replaces the earlier Bundle.
 */
public static void putSavedInstanceCache(String key, Bundle bundle) {
if (savedInstanceCacheMap == null) {
savedInstanceCacheMap = new HashMap<>();
}
savedInstanceCacheMap.put(key, bundle);
}

public static Bundle getSavedInstanceCache(String key) {
if (savedInstanceCacheMap == null) return null;
// Uses remove rather than get, so each entry is one-shot: a second call with the same key returns
// null.
return savedInstanceCacheMap.remove(key);
}

public static String getUserAgent() {
return userAgent;
}

public static boolean hasCommentFeature() {
// Uses the yconfig ConfigManager, not the common.util one that initYConfig initializes; the flag
// is false when absent.
return ConfigManager.getInstance(context).getAppConfig().getBoolean("enable_comment", false);
}

@Override
public void attachBaseContext(Context base) {
// Runs first in attachBaseContext, before onCreate, so classes in secondary dex files are loadable
// by everything that follows.
MultiDex.install(base);
super.attachBaseContext(base);
}

@Override
public void onCreate() {
PerformanceUtils.applicationOnCreate();
super.onCreate();
// Set before any init call, so code reached from those calls can use getAppContext.
context = this;

// Coroutines that throw without a CoroutineExceptionHandler are handled as production code.
DefaultCoroutineExceptionHandlerKt.setProductionCode(true);

// Registered before any other step, so the upgrade check covers every activity resume, including
// the first.
initForceUpgradeCallback();

// Init singletons
SharedStore.getInstance().init(this);
ImageFetcher.getInstance().init(this);
ConnectivityUtil.init(this);

// Initialize JsonHttpClientFactory with the user agent for news
userAgent = new DefaultUserAgentProvider(this).getUserAgent();
// The user agent must exist before these calls because each of them takes it as an argument.
JsonHttpClientFactory.init(userAgent);
CommonModule.INSTANCE.init(new ApplicationModule(this, userAgent), this,
new CommonModule.NetworkUtilsConfig(null, getString(R.string.app_name)), getString(R.string.FLURRY_KEY),
new CanvassConfig(getString(R.string.CANVASS_KEY), getString(R.string.CANVASS_SECRET), "yahoo_content", () -> null),
Collections.<String>emptySet());
// Reads the region from CommonModule, so this call must follow CommonModule.INSTANCE.init.
TvModule.INSTANCE.init(this, new TvModule.LiveChatConfig("", "", ""), userAgent, CommonModule.INSTANCE.getApp().getRegion().name(),
Collections.<String>emptyList(), Collections.<String>emptyList(), Collections.<String>emptyList());

// Init oath analytics
List<FlurryModule> flurryModules = createFlurryModuleList();
initOathAnalytics(flurryModules);

// Init Crash Logging
initYCrashManager();

initInitFeedBack();

// Init YConfig
initYConfig();
com.yahoo.mobile.client.android.abuwebbrowser.WebBrowserModule.init(this);

// Init Account and Cookie
initAccountAndCookie();

// Captures the previous handler before installing the wrapper, which forwards every uncaught
// exception to it.
defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
Thread.setDefaultUncaughtExceptionHandler(new TWNewsUncaughtExceptionHandler());

// init push
initMessageSubscribe();

// init video view
initVideo();

// Marks a cold start when the stored install referrer differs from INSTALL_REFERRER, which is also
// the default used when nothing is stored.
if (!INSTALL_REFERRER.equals(SharedStore.getInstance().getString("key_install_referrer", INSTALL_REFERRER))) {
SharedStore.getInstance().setBoolean("key_coldstart", true);
        }

AbuAdsManager adMgr = AbuAdsManager.getInstance(getApplicationContext());
adMgr.init();
SMAdConfigManager.getInstance().setupSMAdConfig(this);

preventLeak();

// isTW is hard-coded to return false, so this call always receives false.
OnboardingTutorial.init(isTW());

// Pool size is processors minus one, clamped to 2..4: 8 cores give min(7,4)=4, and 2 cores give
// max(2,1)=2.
ExecutorService poolExecutor = Executors.newFixedThreadPool(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)));
    poolExecutor.execute(this::initCanvassManager);
    // no-op task
    poolExecutor.execute(() -> { });
// Both callbacks are empty, so success or failure of the provider install is not acted on.
ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
@Override
public void onProviderInstalled() {
}

@Override
public void onProviderInstallFailed(int errorCode, Intent intent) {
}
});
    poolExecutor.execute(() -> ImageStorage.removeExpiredCache(HomerunApplication.this));
poolExecutor.execute(() -> BookmarkMigrationHelper.migrate(getAppContext()));
// shutdown lets the four queued tasks finish but rejects new ones; onCreate does not wait for
// them.
poolExecutor.shutdown();

VerizonAdsManager.init(this, "YOUR_VERIZON_ADS_SITE_ID");
TrapAndRegionBlockHandler.init(this);
// Comments SDK, against the comment server that the landazo.env.url setting names; its sign-in is the app's.
CommentsSDK.init(this, new InitConfig(getPackageName(), ProductType.Yahoo), isRenewal -> { }, new LoginDelegate() {
// Sign-in for comments opens the Auth sign-in screen. A result reaches HomerunAccountManager only
// when it is RESULT_OK and carries a "username" extra; a null data Intent is tolerated.
@Override public Intent loginIntent(Context c) { return new Auth.SignIn().build(c); }
@Override public void onActivityResult(Context c, int requestCode, int resultCode, Intent data) {
String username = data == null ? null : data.getStringExtra("username");
if (resultCode == Activity.RESULT_OK && username != null) HomerunAccountManager.getInstance().onSignInScreenResultOk(username);
}
});
ArticleSDKHelper.INSTANCE.init(this);

PerformanceUtils.endOfApplicationOnCreate();


}

private void preventLeak() {
// Only on API 21 exactly: a background thread reflectively calls the static getHelper with this
// Application as its Context, and any Throwable is printed and dropped.
if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
new Thread() {
public void run() {
try {
Class<?> clazz = Class.forName("android.media.session.MediaSessionLegacyHelper");
Method method = clazz.getMethod("getHelper", Context.class);
method.invoke(null, HomerunApplication.this);
} catch (Throwable e) {
e.printStackTrace();
        }
}
}.start();
}
}

@Override
public void onLowMemory() {
YCrashManager.leaveBreadcrumb("onLowMemory");
super.onLowMemory();
}

/**
* Release memory when the UI becomes hidden or when system resources become low.
* @param level the memory-related event that was raised.
*/
@Override
public void onTrimMemory(int level) {
YCrashManager.leaveBreadcrumb("onTrimMemory, level: " + level);
super.onTrimMemory(level);
// Logs only at TRIM_MEMORY_RUNNING_LOW and more severe levels. ">> 10" turns bytes into KiB, so
// 2,147,483,648 bytes prints as 2097152k.
if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
am.getMemoryInfo(mi);
NewsLog.w(TAG, "onTrimMemory(" + level + "):" + (mi.availMem >> 10) + "k" + (mi.lowMemory ? ", --low" : "") + ", threadhold:" + (mi.threshold >> 10) + "k");
}
}


private List<FlurryModule> createFlurryModuleList() {
// Notification channels exist only from API 26, so createChannel runs there before the Flurry
// options name their default channel.
if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
NotificationUtils.createChannel(this);
}
FlurryMarketingOptions flurryMarketingOptions = new FlurryMarketingOptions.Builder()
.setupMessagingWithManualIntegration("")
.withDefaultNotificationChannelId("channel_all")
.withDefaultNotificationIconResourceId(R.drawable.app_push_notification_icon)
.withDefaultNotificationIconAccentColor(ContextCompat.getColor(this, R.color.yahoo_color_main))
.build();

// Returns an immutable one-element list holding the Flurry marketing module.
return Collections.singletonList((FlurryModule) new FlurryMarketingModule(flurryMarketingOptions));
}

private void initOathAnalytics(List<FlurryModule> flurryModules) {
String flurryKey = getString(R.string.FLURRY_KEY);

// Fixed production environment and flavor with logging off; the SDK is initialized before
// telemetry is enabled.
Config.Environment envConfig = Config.Environment.PRODUCTION;
Config.LogLevel logLevel = Config.LogLevel.NONE;
Config.Flavor flavorConfig = Config.Flavor.PRODUCTION;

OathAnalytics.with(this, flurryKey, 985712718L)
.environment(envConfig)
.flavor(flavorConfig)
.logLevel(logLevel)
.flurryModules(flurryModules)
.init();

OathAnalytics.enableTelemetry(this, true);
}

private void initYCrashManager() {
YCrashManager.initialize(this, getString(R.string.FLURRY_KEY));
// Each activity lifecycle event leaves a crash breadcrumb with the event name and the activity's
// toString.
registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
@Override
public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
YCrashManager.leaveBreadcrumb("onCreated - " + activity);
}

@Override
public void onActivityDestroyed(Activity activity) {
YCrashManager.leaveBreadcrumb("onDestroyed - " + activity);
}

@Override
public void onActivityPaused(Activity activity) {
YCrashManager.leaveBreadcrumb("onPaused - " + activity);
}

@Override
public void onActivityResumed(Activity activity) {
YCrashManager.leaveBreadcrumb("onResumed - " + activity);
}

@Override
public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
YCrashManager.leaveBreadcrumb("onSaveInstanceState - " + activity);
}

@Override
public void onActivityStarted(Activity activity) {
YCrashManager.leaveBreadcrumb("onStarted - " + activity);
}

@Override
public void onActivityStopped(Activity activity) {
YCrashManager.leaveBreadcrumb("onStopped - " + activity);
}
});
}

private void initYConfig() {
// Fully qualified because the imported ConfigManager is the yconfig one.
com.yahoo.mobile.common.util.ConfigManager.getInstance(this).init();
}

private void initStetho() {
try {
// noinspection TryWithIdenticalCatches
Class<?> stetho = Class.forName("com.facebook.stetho.Stetho");
Method init = stetho.getMethod("initializeWithDefaults", Context.class);
init.invoke(null, getAppContext());
} catch (ClassNotFoundException e) {
e.printStackTrace();
} catch (NoSuchMethodException e) {
e.printStackTrace();
} catch (IllegalAccessException e) {
e.printStackTrace();
} catch (InvocationTargetException e) {
e.printStackTrace();
}
}

/**
* Entrance of the Video Project initialization
*/
private void initVideo() {
// Changes the default Locale for the whole process before the video SDK starts, so every later
// Locale.getDefault caller sees zh-HK.
Locale.setDefault(new Locale("zh", "HK"));
YVideoSdk.getInstance().init(this, "news", 349 , "smartphone-app");
AbuCastManager.init(this);
}

public static Context getAppContext() {
return context;
}

public static CanvassManager getCanvassManager() {
return canvassManager;
}

private void initInitFeedBack() {
}

private void initForceUpgradeCallback() {
registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
@Override
public void onActivityResumed(Activity activity) {
// Runs on every activity resume; UpgradeHelper decides whether anything is shown.
UpgradeHelper.Companion.getInstance(getApplicationContext()).showUpgradeIfNeed(activity);
}

@Override
public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

@Override
public void onActivityStarted(Activity activity) { }

@Override
public void onActivityPaused(Activity activity) { }

@Override
public void onActivityStopped(Activity activity) { }

@Override
public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

@Override
public void onActivityDestroyed(Activity activity) { }
});
}

private void initAccountAndCookie() {
HomerunAccountManager.getInstance().init(this);
// AccountHelper, which the side menu, the message box and the abu parts follow, hears of every account adopted here.
HomerunAccountManager.getInstance().addListener(new AccountChangedListener(() -> {
// A local broadcast, so only receivers in this process registered for "action_account_switch_user"
// hear of the change. Unit is returned because the callback is a Kotlin function type.
LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_account_switch_user"));
return kotlin.Unit.INSTANCE;
}));
}

private void initCanvassManager() {
canvassManager = new CanvassManager(this,
getResources().getString(R.string.CANVASS_KEY),
getResources().getString(R.string.CANVASS_SECRET));
canvassManager.listenLoginBehavior();
}

private void initMessageSubscribe() {
// Enum valueOf throws IllegalArgumentException if AppBuildType has no PRODUCTION constant.
MessageSubscribeManager.Companion.init(
this,
AppBuildType.valueOf("PRODUCTION"));
}

private void initStrictMode() {
        }

public class TWNewsUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        private TWNewsUncaughtExceptionHandler() {}

@Override
        public void uncaughtException(Thread t, Throwable e) {
// Delegates straight to the handler captured in onCreate, adding no handling of its own.
defaultHandler.uncaughtException(t, e);
        }
        }

/**
* Use for checking AppVersion changing
*/
public static boolean isAppUpgradedOrFreshInstall() {
// Reads, then overwrites, the stored name, so only the first call after a fresh install or a
// version change returns true. For example, stored A with build B returns true and stores B, and
// the next call returns false. The comparison ignores case.
String oldVersion = SharedStore.getInstance().getString(APP_VERSION_NAME_PREF, null);
        SharedStore.getInstance().setString(APP_VERSION_NAME_PREF, BuildConfig.VERSION_NAME);
        return (oldVersion == null || !oldVersion.equalsIgnoreCase(BuildConfig.VERSION_NAME)) ? true : false;
        }

}
