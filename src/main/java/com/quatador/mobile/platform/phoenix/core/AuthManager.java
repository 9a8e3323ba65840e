/*
 * Manages the app's accounts through the Android AccountManager as a process-wide singleton, and
 * also creates and deletes an app-instance account over the network. getInstance builds one
 * instance on the application context; its constructor derives the per-package user-data key names
 * that PhoenixAccount reads, so those keys are only valid after an instance exists. The
 * constructor also starts a background migration of legacy lock preferences, registers lifecycle
 * observers and chooses a notification manager by reflection. Account lookups read through
 * getAuthAccounts. addAccount parses an id token, matches or creates an account, writes its claims
 * and tokens, then runs finishAccountSetup and updateAccountLockFlags in that order.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.wrappers.InstantApps;
import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.CookieUtils;
import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils;
import com.quatador.mobile.privacy.IPrivacyTrapsManager;
import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;
import com.yahoo.mobile.client.share.util.Util;

import clicklisteners.TrapIntentClickListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpCookie;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
   AuthManager is a singleton class that manages all of the account authentications.
   Primary function is to interface with Android's AccountManager and provide an easy-to-use interface
   for all use cases.
 */
public class AuthManager implements IAuthManager {

    /**
     * Loaded by name in the constructor and tried first; if it cannot be loaded or constructed,
     * the constructor falls back to the class named below.
     */
    public static final String NOTIFICATION_MANAGER_SHADOWFAX_CLASS =
            "com.quatador.mobile.platform.phoenix.core.NotificationManagerShadowfax";
    /**
     * Fallback notification manager class, built through a possibly non-public Context
     * constructor; getPhoenixCustomPushNotificationManager also loads this name to check which
     * manager was chosen.
     */
    public static final String NOTIFICATION_MANAGER_PHOENIXCUSTOM_CLASS =
            "com.quatador.mobile.platform.phoenix.core.PhoenixCustomNotificationManager";

    /**
     * Public static random source shared across callers of this class.
     */
    public static final SecureRandom secureRandom = new SecureRandom();
    /**
     * Alphabet of 62 characters: 26 upper-case letters, 26 lower-case letters and 10 digits, in
     * that order.
     */
    public static final char[] ALPHANUMERIC =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                    .toCharArray();

    /**
     * Given to the ActivityLifecycleDetector in the constructor; getTrapIntent reads the current
     * activity from it to host the upsell dialog.
     */
    public final WeakActivityHolder activityTracker;
    /**
     * Created on the first getTrapHelper call and reused afterwards; reach it through
     * getTrapHelper rather than this field, which can still be null.
     */
    public PrivacyTrapsHelper trapHelper;
    /**
     * Stays null when neither reflective class could be built, which is why setPushToken and
     * finishAccountSetup check it before subscribing.
     */
    @VisibleForTesting public final INotificationManager notificationManager;
    /**
     * Written at the end of each constructor run: true only when the cached bCookie exists and has
     * not expired.
     */
    public static boolean hasValidBCookie = false;
    /**
     * Set by an embedding SDK that keeps the B and BX cookies itself; account cookies then leave
     * them out.
     */
    public static volatile boolean VT_SDK = false;

    /**
     * The application context when built through getInstance; the constructor casts it to
     * Application, so it must be one.
     */
    @VisibleForTesting public final Context context;
    @VisibleForTesting public final AccountManager accountManager;
    /**
     * Read from R.string.account_type; new accounts are created with this type and getAuthAccounts
     * queries by it.
     */
    public final String accountType;

    /**
     * Its resumed flag gates whether getTrapIntent may show the upsell dialog.
     */
    public final AppLifecycleObserver authSession;
    /**
     * Held in memory only; setPushToken separately persists the last token seen so that a repeated
     * token does not re-register accounts.
     */
    public String pushToken;
    /**
     * Read and then cleared by addAccount, which compares it with the nonce in the returned id
     * token; while it is null that check is skipped.
     */
    public String nonce;

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    public static volatile AuthManager instance = null;

    /**
     * Reports an already stored app instance immediately, with no network call. Otherwise DCR
     * client-assertion parameters are required; when DCR is disabled or the parameters come back
     * empty the listener gets 4000. With parameters, it POSTs a JSON body to the appInstances path
     * on config.host and lets AppInstanceAccountParser deliver the result to the listener; an
     * HttpConnectionException thrown while starting the request becomes 5000.
     */
    @RequiresApi(23)
    public static void createAppInstance(@NonNull Context context, @NonNull GetAppInstanceAccountResponseListener listener) {
        if(!TextUtils.isEmpty(new AppInstanceAccount(context).getStoredValue("guid"))) {
            listener.onSuccess(new AppInstanceAccount(context));
        } else {
            AuthHelper authHelper = new AuthHelper(context, new HashMap<>());
            authHelper.initAuthorizationService(context);
            AuthConfig config = new AuthConfig(context);
            HashMap<String, String> headers = AuthHelper.createHeaders(context, null);

            String clientId = config.clientId;
            boolean dcrEnabled = AuthHelper.isDcrClientAssertionEnabled(context);

            // create DCR params Map
            Map<String, String> dcrParams = new HashMap<>();
            // The stored dcr_client_id is read only when client assertion is enabled; it replaces
            // config.clientId only after its assertion parameters load.
            if(dcrEnabled) {
                SharedPreferences sharedPreferences = PreferencesUtils.getPhoenixPreferences(context);
                String dcrClientId = sharedPreferences.getString("dcr_client_id", null);

                dcrParams = AuthHelper.getClientAssertionParams(context, config, dcrClientId);
                // An empty map means no assertion could be built, so the DCR flag is turned off
                // and the request below is never sent.
                if (!dcrParams.isEmpty()) {
                    //params loaded successfully
                    clientId = dcrClientId;
                } else {
                    dcrEnabled = false;
                }
            }

            if (!dcrEnabled) {
                listener.onFailure(4000, "DCR not supported");
            } else {
                HashMap<String, String> dcrUrlParams = new HashMap<>();
                // These URL parameters go into the query string, while the assertion, ids and
                // device info go into the JSON body.
                BaseUri.appendQueryParameters(context, dcrUrlParams);

                final String dcrUrlParamsString = BaseUri.getFormUrlEncodedRequestBody(context, dcrUrlParams);
                // Copying keeps dcrParams unchanged; any client_id it held is overwritten, so a
                // map carrying client_id "x" is sent with the DCR id instead.
                HashMap<String, String> params = new HashMap<>(dcrParams);
                params.put("client_id", clientId);
                params.put("appId", context.getPackageName());
                //add device signals params
                AuthHelper.addDeviceInfo(context, params);
                JSONObject jsonParams = new JSONObject(params);

                try {
                    Uri.Builder builder = new Uri.Builder()
                            .scheme("https")
                            .authority(config.host)
                            .path("/api/v3/appInstances");
                    // encodedQuery is used because the string is already form-encoded; passing it
                    // through appendQueryParameter would encode it a second time.
                    Uri uri = builder.build().buildUpon().encodedQuery(dcrUrlParamsString).build();
                    //call the dcr API
                    AccountNetworkAPI.getInstance(context)
                            .postJsonAsync(context, uri.toString(), headers, jsonParams.toString(), new AppInstanceAccountParser(authHelper, context, listener));
                } catch (HttpConnectionException e) {
                    // Only failures thrown while starting the request arrive here; later network
                    // results go through the parser.
                    listener.onFailure(5000, e.getMessage());
                }
            }
        }
    }

    /**
     * Return the singleton instance of AuthManager
     *
     * @param context
     * @return instance of AuthManager
     */
    public static @NonNull
    IAuthManager getInstance(@NonNull Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, the
        // inner check stops two threads that both saw null from constructing twice.
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    // Using the application context keeps the singleton from holding on to an
                    // Activity and satisfies the Application cast in the constructor.
                    instance = new AuthManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Order matters here: the PhoenixAccount key names and the three legacy preference names are
     * assigned before the migration thread starts and before any code reads account user data,
     * because both depend on these static values.
     */
    public AuthManager(Context context) {

        // Only debug builds reject instant apps; release builds continue into the rest of setup.
        if (GlobalUtils.BuildConfigWrapper.isOnDebugMode(context) && InstantApps.isInstantApp(context)) {
            throw new UnsupportedOperationException("AuthManager is not supported in instant app context");
        }
        long start = SystemClock.elapsedRealtime();

        // The precondition check runs only in debug builds that also set the
        // use_phoenix_integration_exception resource flag.
        if (GlobalUtils.BuildConfigWrapper.isOnDebugMode(context) && context.getResources().getBoolean(R.bool.use_phoenix_integration_exception)) {
            PhoenixPreconditions.INSTANCE.checkConditions(context);
        }

        this.context = context;
        this.accountManager = AccountManager.get(context);
        accountType = context.getString(R.string.account_type);
        // A missing account type is reported through analytics, but construction still continues.
        if (accountType == null || TextUtils.isEmpty(accountType)) {
            AnalyticsLogger.getInstance().logEvent("phnx_account_type_not_found", "account_type not found with id: " + R.string.account_type);
        }
        // Every key below is prefixed with the package name, so with package com.example.app the
        // access token key becomes com.example.app_access_token and each app keeps its own values
        // on a shared account.
        final String newPrefix = context.getApplicationContext().getPackageName() + "_";
        PhoenixAccount.accessTokenKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "access_token");
        PhoenixAccount.refreshTokenKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "refresh_token");
        PhoenixAccount.cookiesKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "app_cookies");
        PhoenixAccount.credentialsExpiryTimeKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "credentials_expiry_time_epoch");
        PhoenixAccount.credentialsLifetimeKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "credentials_expiry_time_duration");
        // This key carries an extra "v2_" part, unlike the plain prefix used by the keys around
        // it.
        PhoenixAccount.revokedKey = android.support.v4.media.SignInStringHelper.concat("v2_", newPrefix, "enabled");
        PhoenixAccount.reauthorizeUserKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "reauthorize_user");
        PhoenixAccount.migrationFlagKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "reauthorize_user_migrate_flag");
        PhoenixAccount.appProtectedKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "app_protected");
        PhoenixAccount.pushSupportedKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "is_account_lock_enabled");
        PhoenixAccount.notificationsEnabledKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "is_app_lock_enabled");
        PhoenixAccount.lastSuccessTimeKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "app_lock_time_interval");
        PhoenixAccount.lastSignInTimeKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "app_lock_background_time");
        PhoenixAccount.securityParameterBackedUpKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "is_security_parameter_backedup");
        PhoenixAccount.verifiedEmailsKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "verified_emails");
        PhoenixAccount.verifiedPhoneNumbersKey = androidx.appcompat.widget.StringAndLogHelpers.concat(newPrefix, "verified_phone_numbers");

        final String packageName = context.getPackageName();
        // The three legacy preference names read by the migration thread below; they must be
        // assigned before t.start().
        PreferencesUtils.cachedString1 = android.support.v4.media.SignInStringHelper.concat("v2_", packageName, "_acpr");
        PreferencesUtils.cachedString2 = android.support.v4.media.SignInStringHelper.concat("v2_", packageName, "_acde");
        PreferencesUtils.cachedString3 = android.support.v4.media.SignInStringHelper.concat("v2_", packageName, "_appr");

        // Spawn a background thread to fix the incorrect application preferences
        Thread t = new Thread() {
            @Override
            public void run() {
                // Reset the lock settings when credential confirmation isn't available
                if (AppLockHelper.getInstance().isDeviceSecure(context)) {
                    if (!AppLockHelper.getInstance().isCredentialConfirmationAvailable(context)) {
                        PreferencesUtils.putBooleanPreference(context, "account_lock", false);
                        PreferencesUtils.putBooleanPreference(context, "app_lock", false);
                        PreferencesUtils.putLongPreference(context, "app_lock_interval", TimeoutIntervals.ONE_MINUTE.value());
                        return;
                    }
                }

                // Migrate the stored account level lock values
                if (PreferencesUtils.getPackagePreferences(context).contains(PreferencesUtils.cachedString1)) {
                    boolean prefValue = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(PreferencesUtils.cachedString1, true);
                    boolean otherPrefValue = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(PreferencesUtils.cachedString2, true);
                    PreferencesUtils.putBooleanPreference(context, "account_lock", prefValue || otherPrefValue);
                }

                // Migrate the stored app level lock value
                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).contains(PreferencesUtils.cachedString3)) {
                    // The app-level value is copied unchanged, defaulting to false.
                    boolean prefValue = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(PreferencesUtils.cachedString3, false);
                    PreferencesUtils.putBooleanPreference(context, "app_lock", prefValue);
                }

                // Migrate the stored lock interval
                long prefValue = TimeoutIntervals.ONE_MINUTE.value();
                // The interval migrates only when "lt" exists; a stored 200 is replaced by
                // PreferencesUtils.CACHE_TIMEOUT, and any other value such as 300000 is copied as
                // is.
                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).contains("lt")) {
                    prefValue = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getLong("lt", prefValue);
                    if (prefValue == 200L) {
                        PreferencesUtils.putLongPreference(context, "app_lock_interval", PreferencesUtils.CACHE_TIMEOUT);
                    } else {
                        PreferencesUtils.putLongPreference(context, "app_lock_interval", prefValue);
                    }
                }

                // Migrate the stored background time stamp
                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).contains("allts")) {
                    long defaultValue = TimeoutIntervals.ONE_MINUTE.value();
                    prefValue = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getLong("allts", defaultValue);
                    PreferencesUtils.putLongPreference(context, "app_background_time", prefValue);
                }
            }
        };
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();

        activityTracker = new WeakActivityHolder();
        Application application = (Application) context;
        ActivityLifecycleDetector lifecycleDetector = new ActivityLifecycleDetector();
        lifecycleDetector.activityTracker = activityTracker;
        try {
            // PendingNotificationHandler is created reflectively; any exception, including a
            // missing class, falls back to a NoOpPendingNotificationListener so the detector
            // always has a handler.
            lifecycleDetector.notificationHandler = (ActivityLifecycleDetector.NotificationHandler) PendingNotificationHandler.class.getConstructor().newInstance();
        } catch (Exception ex) {
            Log.e("ActivityLifecycleDetector", "Init PendingNotificationHandler, no class is found");
            lifecycleDetector.notificationHandler = new NoOpPendingNotificationListener();
        }

        // The detector is registered with the Application, so it sees activity events for the
        // whole process.
        application.registerActivityLifecycleCallbacks(lifecycleDetector);
        AppLifecycleObserver session = new AppLifecycleObserver();
        session.context = context;
        session.ssoManager = new SSOManager();
        session.privacyConsentRefreshJobManager = new PrivacyConsentRefreshJobManager(context);
        authSession = session;
        // registerObserver runs on the main thread: at once when already there, otherwise posted,
        // in which case it runs after the constructor returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            authSession.registerObserver();
        } else {
            new Handler(Looper.getMainLooper()).post(authSession::registerObserver);
        }

        // Only the notification manager setup is timed here, for the p_notify_init_ms parameter.
        final long notificationManagerInitializationStart = SystemClock.elapsedRealtime();
        // Prefer the Shadowfax notification manager when it is available.
        INotificationManager notificationManagerShadowfax = null;
        try {
            // Any exception while loading or constructing the class leaves this null, which
            // selects the fallback branch.
            notificationManagerShadowfax =
                    (INotificationManager) Class.forName(NOTIFICATION_MANAGER_SHADOWFAX_CLASS).getConstructor(Context.class).newInstance(context);
        } catch (Exception ex) {
            GlobalUtils.Log.e("AuthManager", "Init notificationManagerShadowfax: no class is found");
        }

        if (notificationManagerShadowfax != null) {
            notificationManager = notificationManagerShadowfax;
            try {
                // Registers this AuthManager for push token changes by reflection; if that fails
                // the manager is still kept, just without the listener.
                Class.forName(NOTIFICATION_MANAGER_SHADOWFAX_CLASS).getMethod("registerPushTokenChangeListener", AuthManager.class).invoke(notificationManager, this);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ignored) {
            }
        } else {
            // Fall back to the custom push notification manager.
            INotificationManager customPushNotificationManager = null;
            try {
                // getDeclaredConstructor with setAccessible allows a non-public Context
                // constructor; any failure leaves notificationManager null.
                Constructor<?> c = Class.forName(NOTIFICATION_MANAGER_PHOENIXCUSTOM_CLASS).getDeclaredConstructor(Context.class);
                c.setAccessible(true);
                customPushNotificationManager = (INotificationManager) c.newInstance(context);
            } catch (Exception ex) {
                GlobalUtils.Log.e("AuthManager", "Init PhoenixCustomPushNotificationManager: no class is found");
            }

            notificationManager = customPushNotificationManager;
        }

        final long notificationManagerInitializationTime = SystemClock.elapsedRealtime() - notificationManagerInitializationStart;

        BCookieProviderFactory.getDefault(context).refresh(null);

        // p_dur spans the whole constructor, including the notification setup counted separately
        // above.
        final long duration = SystemClock.elapsedRealtime() - start;
        final Map<String, Object> initTimeParams = new HashMap<>();
        initTimeParams.put("p_notify_init_ms", notificationManagerInitializationTime);
        initTimeParams.put("p_dur", duration);

        boolean isOnDebug = GlobalUtils.BuildConfigWrapper.isOnDebugMode(this.context);
        // Debug builds log the init timing every time, other builds through the sampled logger.
        if (isOnDebug) {
            AnalyticsLogger.getInstance().logEventWithParams("phnx_auth_manager_init_time", initTimeParams);
        } else {
            AnalyticsLogger.getInstance().logSampledEvent("phnx_auth_manager_init_time", initTimeParams);
        }

        HttpCookie bCookie = BCookieProviderFactory.getDefault(this.context).getCachedCookieData().bCookie;
        // False when no bCookie is cached or the cached one has expired.
        AuthManager.hasValidBCookie = (bCookie != null) && !bCookie.hasExpired();
    }

    /**
     * Returns the accounts of this app's account type that match the allowed patterns.
     * @return the matching accounts on the device
     */
    @NonNull
    @VisibleForTesting
    public final Account[] getAuthAccounts() {

        // Queries accounts of accountType, then keeps only those whose type fully matches the
        // combined regex from PhoenixPreconditions; matches() needs the whole type to match, not a
        // substring. Order is kept. A RuntimeException caused anywhere in its chain by
        // DeadObjectException yields an empty array; every other RuntimeException is rethrown.
        Account[] accounts;
        try {
            accounts = accountManager.getAccountsByType(accountType);

            List<Account> acceptedAccounts = new ArrayList<>();

            // Compiled once per call, outside the loop, and reused for each account.
            Pattern pattern = Pattern.compile(PhoenixPreconditions.INSTANCE.getAllRegexPatterns());

            for (Account account : accounts) {

                GlobalUtils.Log.d("Accepted type",PhoenixPreconditions.INSTANCE.getAllRegexPatterns());
                Matcher matcher = pattern.matcher(account.type);
                boolean isAllowed = matcher.matches();

                if (isAllowed) {
                    acceptedAccounts.add(account);
                }
            }

            // Sizing the array to the list size lets toArray fill it in place without allocating
            // another.
            final Account[] dest = new Account[acceptedAccounts.size()];

            accounts = acceptedAccounts.toArray(dest);

        } catch (RuntimeException e) {
            // hasCause checks the exception's cause chain, so a wrapped DeadObjectException is
            // handled here too.
            if (PhoenixUtils.hasCause(e, DeadObjectException.class)) {
                // Don't crash when the account service is dead; report it and return no accounts.
                androidx.compose.animation.b_2.h("phnx_dead_object_exception", "DeadObjectException in getAccountsByType");
                accounts = new Account[0];
            } else {
                throw e;
            }
        }
        return accounts;

    }


    /**
     * Returns the accounts on the device wrapped as IAccount
     *
     * @return List of IAccount
     */
    public final List<IAccount> getAccountList() {
        // Wraps every accepted account, including ones with no access token, unlike
        // getAllAccounts; with no accounts it returns an immutable empty list.
        Account[] accounts = getAuthAccounts();
        if (!Util.isEmpty(accounts)) {
            List<IAccount> accountList = new ArrayList<>();
            for (Account account : accounts) {
                accountList.add(new PhoenixAccount(accountManager, account));
            }
            return accountList;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Startup work for the accounts on the device (see {@link AccountStartupRefresher}); runs on the
     * calling thread.
     */
    public final void startUpRefresh(@NonNull Application application) {
        // Runs the refresher synchronously on the caller's thread.
        new AccountStartupRefresher(this, application).run();
    }

    /**
     * The account id (YID) pieces of the sign-in core.
     */
    @NonNull
    public final AccountIdModule module() {
        // Builds a new module bound to this manager on each call.
        return new AccountIdModule(this);
    }

    /**
     * Convenience method to cache all the accounts for WAM use.
     */
    public final synchronized void cacheAccounts() {
       // Runs only outside the authenticator app, when the store_account_in_cache resource is set
       // and not in an instant app. Accounts lacking guid, id_token or device_secret are skipped.
       // An empty revoked or device_session_valid value counts as true; otherwise
       // Boolean.parseBoolean applies, so "TRUE" gives true and "yes" gives false. The serialized
       // list replaces the stored one, even when empty. Synchronized so concurrent calls do not
       // interleave their writes.
       if (!AccountRecoveryManager.isAuthenticator() && context.getResources().getBoolean(R.bool.store_account_in_cache) && !context.getPackageManager().isInstantApp())  {
            Account[] accounts = getAuthAccounts();
            ArrayList<CachedAccount> accountList = new ArrayList<>();
            for (Account account : accounts) {
                final String guid = accountManager.getUserData(account, "guid");
                final String idToken = accountManager.getUserData(account, "id_token");
                final String deviceSecret = accountManager.getUserData(account, "device_secret");
                final String revoked = accountManager.getUserData(account, PhoenixAccount.revokedKey);
                final String deviceValid = accountManager.getUserData(account, "device_session_valid");
                if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(idToken) && !TextUtils.isEmpty(deviceSecret)) {
                    CachedAccount cachedAccount = new CachedAccount(guid, idToken, deviceSecret, TextUtils.isEmpty(deviceValid) || Boolean.parseBoolean(deviceValid) , TextUtils.isEmpty(revoked) || Boolean.parseBoolean(revoked));
                    accountList.add(cachedAccount);
                }

            }
            String serializedAccountListString = CachedAccountListUtils.serialize(accountList);
            PreferencesUtils.putStringPreference(context, "phnx_cached_accounts_list", serializedAccountListString);
        }
    }

    /**
     * guid comes from the subject claim and username from alias; these are the values addAccount,
     * getAccount, getAccountByUsername and getAccountByGuid match on, so renaming either key
     * breaks those lookups.
     */
    @VisibleForTesting
    public static void populateAccountData(@NonNull PhoenixAccount account, IdTokenClaims idToken) {
        // Display names pass through Html.fromHtml, so markup is stripped and entities decoded,
        // for example "A&amp;B" becomes "A&B". The other claims are stored as received.
        account.setUserData("first_name", Html.fromHtml(idToken.givenName, 0).toString());
        account.setUserData("last_name", Html.fromHtml(idToken.familyName, 0).toString());
        account.setUserData("nickname", Html.fromHtml(idToken.nickname, 0).toString());
        account.setUserData("guid", idToken.subject);
        account.setUserData("issuer", idToken.issuer);
        account.setUserData("full_name", Html.fromHtml(idToken.name, 0).toString());
        account.setUserData("email", idToken.email);
        account.setUserData("elsid", idToken.elsid);
        account.setUserData("esid", idToken.esid);
        account.setUserData("username", idToken.alias);
        account.setUserData("brand", idToken.brand);
        account.setUserData("yid", idToken.yid);
        account.setUserData("image_uri", idToken.profileImage192);
        account.setUserData("registration_time_epoch", idToken.reg);
    }


    /**
     * The cast means only PhoenixAccount instances are accepted. The task receives the context,
     * user name, onboarding flag and account type, and runs on the shared AsyncTask pool.
     */
    public final void executeAccountTask(IAccount a, boolean userOnboarding) {
        new DeviceRegistrationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, a.getUserName(), userOnboarding, ((PhoenixAccount) a).account.type);
    }

    /**
     * Acts only for one fixed account type and only on a cookie that passes
     * CookieUtils.isValidFsCookie. The cookie is saved with apply, which writes to disk
     * asynchronously. When the network is up the cookie is broadcast as cv; the receiver's own
     * call passes false, so storing a received cookie never starts another broadcast.
     */
    public final void storeFscCookie(String fsCookie, boolean isNetworkAvailable) {

        if (!"com.yahoo.mobile.client.share.account".equals(this.accountType)) {
            return;
        }

        if (!CookieUtils.isValidFsCookie(this.context, fsCookie)) {
            return;
        }
        SharedPreferences.Editor editor = PreferencesUtils.getPackagePreferences(this.context).edit();
        editor.putString("fsc", fsCookie);
        editor.apply();
        if (isNetworkAvailable) {
            requestFscBroadcast(fsCookie, null);
        }
    }

    /**
     * Sends an ordered broadcast limited to holders of the named permission, with extras cn=fsc
     * and, when given, cv. The receiver is the final result receiver, so it runs after every other
     * receiver has had the chance to set the fsc result extra. It acts only when cv is empty: it
     * opens the condition variable and stores the returned cookie.
     */
    public final void requestFscBroadcast(@Nullable String cv, @Nullable final ConditionVariable conditionVariable) {

        if (conditionVariable != null) {
            // Closing first means a caller that blocks on this condition variable waits until the
            // result receiver opens it.
            conditionVariable.close();
        }

        BroadcastReceiver fscBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.isEmpty(cv)) {
                    if (conditionVariable != null) {
                        conditionVariable.open();
                    }

                    // getResultExtras(true) returns an empty bundle when no receiver set one, so
                    // fsCookie can be null; storeFscCookie then rejects it.
                    String fsCookie = getResultExtras(true).getString("fsc");

                    storeFscCookie(fsCookie, false);
                }
            }
        };

        Bundle extras = new Bundle();
        extras.putString("cn", "fsc");
        if (!TextUtils.isEmpty(cv)) {
            extras.putString("cv", cv);
        }

        Intent intent = new Intent();
        intent.setAction("com.yahoo.android.account.cookie");
        // With a null scheduler the result receiver runs on the main thread; -1 and null are the
        // initial result code and data.
        this.context.sendOrderedBroadcast(intent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP", fscBroadcastReceiver, null, -1, null, extras);
    }

    /**
     * Returns the stored cookie only while it still passes the validity check; a missing value
     * reads as "" and yields null.
     */
    public final String getFscValue() {
        SharedPreferences settings = PreferencesUtils.getPackagePreferences(context);
        String cachedCookie = settings.getString("fsc", "");

        return (CookieUtils.isValidFsCookie(context, cachedCookie)? cachedCookie: null);
    }

    /**
     * Writes the same secret to every account from getAccountList, including ones without an
     * access token, so a newly added account also receives it. Locking on PhoenixAccount.class
     * serializes this with other code holding the same lock.
     */
    public final void setDeviceSecret(String deviceSecret) {
        synchronized (PhoenixAccount.class) {
            List<IAccount> accountList = getAccountList();
            for (IAccount a : accountList) {
                ((PhoenixAccount) a).setUserData("device_secret", deviceSecret);
            }
        }
    }

    /**
     * Null and empty tokens are logged as separate events; the token is returned unchanged either
     * way.
     */
    public final String getPushToken() {
        if (TextUtils.isEmpty(pushToken) && (pushToken == null)) {
            AnalyticsLogger.getInstance().logEvent("phnx_push_token_get_with_null", pushToken);
        } else if (TextUtils.isEmpty(pushToken) && (pushToken.length() == 0)) {
            AnalyticsLogger.getInstance().logEvent("phnx_push_token_get_with_empty", pushToken);
        }

        return pushToken;
    }

    /**
     * The field is always replaced, even with null. The token is persisted, and active accounts
     * registered, only when it is non-null and differs from the last stored token. The stored
     * default is "", so an empty token arriving before any token was stored does nothing beyond
     * setting the field.
     */
    public final void setPushToken(String pushToken) {
        if (pushToken == null) {
            androidx.compose.animation.b_2.h("phnx_push_token_set_to_null", pushToken);
        }
        else if (pushToken.length() == 0) {
            androidx.compose.animation.b_2.h("phnx_push_token_set_to_empty", pushToken);
        }
        else {
            androidx.compose.animation.b_2.h("phnx_push_token_set_to_valid", pushToken);
        }
        this.pushToken = pushToken;
        // Only act when a new non-null token arrives
        String lastReceivedPushToken = PreferencesUtils.getPackagePreferences(this.context).getString("last_received_push_token", "");
        if (pushToken != null && !pushToken.equals(lastReceivedPushToken)) {
            SharedPreferences.Editor editor = PreferencesUtils.getPackagePreferences(this.context).edit();
            editor.putString("last_received_push_token", pushToken);
            editor.apply();

            // Each active account with an access token gets a device registration run with
            // onboarding set and a subscription with the new token. The token is already
            // persisted, so the same token arriving later will not repeat this step.
            if (notificationManager != null) {

                // Register push token
                Set<IAccount> accountList = getAllAccounts();
                Iterator<IAccount> it = accountList.iterator();
                while (it.hasNext()) {
                    IAccount a = it.next();
                    if (a.isActive()) {
                        if(TextUtils.isEmpty(getPushToken())){
                            AnalyticsLogger.getInstance().logEvent("phnx_push_token_get_with_null_or_empty_AuthManager_watchNotificationsForLoggedInAccounts", getPushToken());
                        }
                        executeAccountTask(a, true);
                        // update the token into notification manager
                        notificationManager.subscribe(a);
                    }
                }
            }
        }
    }

    /**
     * Returns false as soon as any account holds a non-empty value for pushSupportedKey that does
     * not parse as true, for example "false" or "abc"; missing values are ignored. Only when no
     * account disables it does the account_lock preference decide.
     */
    public final boolean isAccountLockEnabled(@NonNull Context context) {
        // Any account with account lock turned off disables it
        for (IAccount account : this.getAccountList()) {
            String isPushEnabled = ((PhoenixAccount) account).getUserData(PhoenixAccount.pushSupportedKey);
            if (!TextUtils.isEmpty(isPushEnabled) && !Boolean.parseBoolean(isPushEnabled)) {
                return false;
            }
        }

        SharedPreferences prefs = PreferencesUtils.getPhoenixPreferences(context);
        // Account level lock defaults to enabled.
        return prefs.getBoolean("account_lock", true);
    }

    /**
     * Returns true as soon as any account's notificationsEnabledKey value parses as true,
     * case-insensitively; otherwise the app_lock preference decides.
     */
    public final boolean isAppLockEnabled(@NonNull Context context) {
        // Any account with app lock turned on enables it
        for (IAccount account : this.getAccountList()) {
            String pushEnabled = ((PhoenixAccount) account).getUserData(PhoenixAccount.notificationsEnabledKey);
            if (Boolean.parseBoolean(pushEnabled)) {
                return true;
            }
        }

        SharedPreferences prefs = PreferencesUtils.getPhoenixPreferences(context);
        // App level lock defaults to disabled.
        return prefs.getBoolean("app_lock", false);
    }

    /**
     * Returns the value of the first account whose lastSuccessTimeKey parses to a non-zero long,
     * so "0", missing or unparsable values fall through while "300000" or a negative number is
     * returned. Long.parseLong(null) throws NumberFormatException, which is caught. With no such
     * account the app_lock_interval preference applies, defaulting to one minute.
     */
    public final long getAppLockInterval(@NonNull Context context) {
        // Use the interval of the first account that has one
        for (IAccount account : this.getAccountList()) {
            String serverInterval = ((PhoenixAccount) account).getUserData(PhoenixAccount.lastSuccessTimeKey);
            long interval = 0;
            try {
                interval = Long.parseLong(serverInterval);
            } catch (NumberFormatException ignore) {
            }
            if (interval != 0) {
                serverInterval = ((PhoenixAccount) account).getUserData(PhoenixAccount.lastSuccessTimeKey);
                interval = 0;
                try {
                    interval = Long.parseLong(serverInterval);
                } catch (NumberFormatException ignore) {
                }
                return interval;
            }
        }

        return PreferencesUtils.getLongPreference(context, "app_lock_interval", TimeoutIntervals.ONE_MINUTE.value());
    }

    /**
     * Same first-non-zero rule as getAppLockInterval, applied to lastSignInTimeKey, with a stored
     * preference defaulting to 0.
     */
    public final long getAppBackgroundTime(@NonNull Context context) {
        // Use the background time of the first account that has one
        for (IAccount account : this.getAccountList()) {
            String serverTimeStamp = ((PhoenixAccount) account).getUserData(PhoenixAccount.lastSignInTimeKey);
            long timeStamp = 0;
            try {
                timeStamp = Long.parseLong(serverTimeStamp);
            } catch (NumberFormatException ignore) {
            }
            if (timeStamp != 0) {
                serverTimeStamp = ((PhoenixAccount) account).getUserData(PhoenixAccount.lastSignInTimeKey);
                timeStamp = 0;
                try {
                    timeStamp = Long.parseLong(serverTimeStamp);
                } catch (NumberFormatException ignore) {
                }
                return timeStamp;
            }
        }

        return PreferencesUtils.getLongPreference(context, "app_background_time", 0L);
    }

    /**
     * Resolves each lock setting across all accounts and preferences, then writes the result into
     * this account, so an account with none of its own flags inherits the values from other
     * accounts or the preferences. The account being updated also takes part in each resolution,
     * since getAccountList includes it.
     */
    public final void updateAccountLockFlags(PhoenixAccount phoenixAccount) {
        boolean isAccountLockEnabled = isAccountLockEnabled(context);
        phoenixAccount.setUserData(PhoenixAccount.pushSupportedKey, String.valueOf(isAccountLockEnabled));

        boolean isAppLockEnabled = isAppLockEnabled(context);
        phoenixAccount.setUserData(PhoenixAccount.notificationsEnabledKey, String.valueOf(isAppLockEnabled));

        long appLockInterval = getAppLockInterval(context);
        phoenixAccount.setUserData(PhoenixAccount.lastSuccessTimeKey, String.valueOf(appLockInterval));

        long appBackgroundTime = getAppBackgroundTime(context);
        phoenixAccount.setUserData(PhoenixAccount.lastSignInTimeKey, String.valueOf(appBackgroundTime));
        // Marks the account as carrying these security parameters.
        phoenixAccount.setUserData(PhoenixAccount.securityParameterBackedUpKey, String.valueOf(true));

    }

    /**
     * cacheAccounts runs once on this thread and again on the shared pool. The current push token
     * is subscribed for the account when a manager exists. When the token asks for phone
     * verification, an SMS code is sent using the stored username and the account type.
     */
    @VisibleForTesting
    public final void finishAccountSetup(PhoenixAccount phoenixAccount, IdTokenClaims idToken) {
       // Sync the cached account list after any account change
        cacheAccounts();
        if (notificationManager != null) {
            // Subscribe to add current push token
            notificationManager.subscribe(phoenixAccount);
        }
        if (idToken.verifyPhone) {
            AnalyticsLogger.getInstance().logEventWithParams("phnx_sms_verification_start", null);
            SmsVerificationService.startActionSendCode(context, phoenixAccount.getUserData("username"), phoenixAccount.account.type);
        }
        ThreadPoolExecutorSingleton.getInstance().execute(this::cacheAccounts);
    }

    /**
     * Returns null when the JWT cannot be parsed, the nonce check fails or AccountManager refuses
     * the new account; a SecurityException from the add becomes AuthenticatorSecurityException.
     * Claims, device secret, id token, tokens, cookies and expiry are written before
     * finishAccountSetup, because cacheAccounts in there skips accounts without id_token or
     * device_secret.
     */
    @Nullable
    public final PhoenixAccount addAccount(String jwt, String accessToken, String refreshToken, HashMap<String,String> additionalData) {
        IdTokenClaims idToken;
        try {
            // Credential claims
            idToken = IdTokenClaims.parse(jwt);

        } catch (JSONException e) {
            GlobalUtils.Log.e("AuthManager", "addAccount: error parsing jwt " + e.getMessage());
            AnalyticsLogger.getInstance().logEvent("phnx_account_manager_add_account_failure", "error parsing jwt: " + e.getMessage());
            return null;
        } catch(IllegalArgumentException e) {
            AnalyticsLogger.getInstance().logEvent("phnx_account_manager_add_account_failure", "invalid argument: " + e.getMessage());
            GlobalUtils.Log.e("AuthManager", "addAccount: error with argument " + e.getMessage());
            return null;
        }

        // Outside the SSO flow, verify that the nonce sent with the login request came back in the token.
        String mode = additionalData.get("add_account_flow");
        // The stored nonce is cleared before comparing, so each login nonce is checked at most
        // once, even on failure. The check applies only when the issuer has an authority and a
        // nonce was stored; a stored nonce with a token that has none counts as a mismatch.
        if (!"add_account_by_sso".equals(mode)) {
            String nonceFromResponse = idToken.nonce;
            Uri u = Uri.parse(idToken.issuer);
            String nonceFromLoginRequest = nonce;
            nonce = null;

            if ((u != null && u.getAuthority() != null && nonceFromLoginRequest != null) && !nonceFromLoginRequest.equals(nonceFromResponse)) {
                AnalyticsLogger.getInstance().logEvent("phnx_account_manager_add_account_failure", "performTokenRequest: failed to verify nonce");
                GlobalUtils.Log.e("AuthManager", "performTokenRequest: cannot verify nonce sent");
                return null;
            }
        }
        Account account = null;

        // get all registered accounts
        Account[] accounts = getAuthAccounts();
        // first check the current accounts
        if (!Util.isEmpty(accounts)) {
            // is sub(guid) already exists?
            String guid = idToken.subject;
            // With a guid the match is by stored guid; only without one does it fall back to
            // username against the alias claim. A guid match keeps the existing account name even
            // if the alias has changed.
            if(!Util.isEmpty(guid)) {
                for (Account acc : accounts) {
                    if (guid.equals(accountManager.getUserData(acc, "guid"))) {
                        account = acc;
                        break;
                    }
                }
            } else {
                String newUserName = idToken.alias;
                for (Account acc : accounts) {
                    if (newUserName.equals(accountManager.getUserData(acc, "username"))) {
                        account = acc;
                        break;
                    }
                }
            }
        }

        // Any of these may be null when the key is absent and are then stored as null.
        String deviceSecret = additionalData.get("device_secret");
        String cookies = additionalData.get("cookies");
        String expiresIn = additionalData.get("expires_in");

        // add or update new account
        PhoenixAccount phoenixAccount;
        // The update path reuses the matched Account, so the account keeps its original name.
        if (account != null) {
            // Update existing account
            phoenixAccount = new PhoenixAccount(accountManager, account);
            // fill all other data for account
            populateAccountData(phoenixAccount, idToken);
            setDeviceSecret(deviceSecret);
            phoenixAccount.setUserData("id_token", jwt);
            phoenixAccount.setAccessToken(accessToken);
            phoenixAccount.setRefreshToken(refreshToken);
            phoenixAccount.setUserData(PhoenixAccount.cookiesKey, cookies);
            phoenixAccount.setCredentialsExpiryTime(expiresIn);
            finishAccountSetup(phoenixAccount, idToken);
            // Set the account lock flags here
            updateAccountLockFlags(phoenixAccount);
            return phoenixAccount;
        } else {
            // Setup new account and save to AccountManager
            account = new Account(idToken.alias, accountType);
            boolean userAdded = false;
            try {
                // Returns false when an account with this name and type already exists or cannot
                // be added; that case falls through to the failure log and a null return.
                userAdded = accountManager.addAccountExplicitly(account, null, null);
            } catch (SecurityException e) {
                throw new AuthenticatorSecurityException(e, accountManager);
            }

            if (userAdded) {
                // fill all other data for account
                phoenixAccount = new PhoenixAccount(accountManager, account);
                populateAccountData(phoenixAccount, idToken);
                setDeviceSecret(deviceSecret);
                phoenixAccount.setUserData("id_token", jwt);
                phoenixAccount.setAccessToken(accessToken);
                phoenixAccount.setRefreshToken(refreshToken);
                phoenixAccount.setUserData(PhoenixAccount.cookiesKey, cookies);
                phoenixAccount.setCredentialsExpiryTime(expiresIn);
                finishAccountSetup(phoenixAccount, idToken);
                // Set the account lock flags here
                updateAccountLockFlags(phoenixAccount);
                return phoenixAccount;
            } else {
                // We failed to save new account in AccountManager
                String failureReason = Util.isEmpty(idToken.subject) ? "sub(guid) is null or empty" : null;
                AnalyticsLogger.getInstance().logEvent("phnx_account_manager_add_account_failure", failureReason);
            }
        }
        return null;
    }

    /**
     * Unlike getAccount, this match does not require an access token, so a signed-out account is
     * still found.
     */
    public final PhoenixAccount getAccountByUsername(@NonNull String userName) {
        Account[] accounts = getAuthAccounts();
        if (!Util.isEmpty(accounts) && !TextUtils.isEmpty(userName)) {
            for (Account account : accounts) {
                String actualUserName = accountManager.getUserData(account, "username");
                if (userName.equals(actualUserName)) {
                    return new PhoenixAccount(accountManager, account);
                }
            }
        }
        return null;
    }

    /**
     * Matches the stored guid and requires an access token; an empty guid or no accounts returns
     * null.
     */
    public final PhoenixAccount getAccountByGuid(@NonNull String guid) {
        Account[] accounts = getAuthAccounts();
        if (!Util.isEmpty(accounts) && !TextUtils.isEmpty(guid)) {
            for (Account account : accounts) {
                String actualGuid = accountManager.getUserData(account, "guid");
                String accessToken = accountManager.getUserData(account, PhoenixAccount.accessTokenKey);

                if (!TextUtils.isEmpty(accessToken) && guid.equals(actualGuid)) {
                    return new PhoenixAccount(accountManager, account);
                }
            }
        }
        return null;
    }

    /**
     * Provides the user information of the logged-in account by user name.
     *
     * @param userName user name of the account to return
     * @return User information of the logged-in account by user name.
     * null object if user is not logged-in anymore
     */
    @Override
    public @Nullable
    IAccount getAccount(@NonNull String userName) {

        // Only accounts that still hold an access token match, which is how signed-out accounts
        // are excluded.
        Account[] accounts = getAuthAccounts();
        if (!Util.isEmpty(accounts) && !TextUtils.isEmpty(userName)) {
            for (Account account : accounts) {
                String actualUserName = accountManager.getUserData(account, "username");
                String accessToken = accountManager.getUserData(account, PhoenixAccount.accessTokenKey);

                if (!TextUtils.isEmpty(accessToken) && userName.equals(actualUserName)) {
                    return new PhoenixAccount(accountManager, account);
                }
            }
        }
        return null;
    }

    /**
     * Provides the user information of the logged-in account by YID.
     *
     * @param yid   yid associated with the account to return
     * @return User information of the logged-in account by yid.
     * null object if user is not logged-in anymore
     */
    @Override
    public @Nullable
    IAccount getAccountByYid(@NonNull String yid) {

        // Same access-token rule as getAccount, matched on the stored yid instead of the username.
        Account[] accounts = getAuthAccounts();
        if (!Util.isEmpty(accounts) && !TextUtils.isEmpty(yid)) {
            for (Account account : accounts) {
                String actualYid = accountManager.getUserData(account, "yid");
                String accessToken = accountManager.getUserData(account, PhoenixAccount.accessTokenKey);

                if (!TextUtils.isEmpty(accessToken) && yid.equals(actualYid)) {
                    return new PhoenixAccount(accountManager, account);
                }
            }
        }
        return null;
    }

    @Override
    @NonNull
    public Set<IAccount> getAllAccounts() {
        // Keeps only accounts with an access token; returns an immutable empty set when no
        // accounts are accepted.
        Account[] accounts = getAuthAccounts();
        if (!Util.isEmpty(accounts)) {
            Set<IAccount> allAccounts = new HashSet<>();
            for (Account account : accounts) {
                PhoenixAccount acc = new PhoenixAccount(accountManager, account);
                if (acc.hasAccessToken()) {
                    allAccounts.add(acc);
                }
            }
            return allAccounts;
        }
        return Collections.emptySet();
    }

    @RequiresApi(23)
    @Override
    public void getAppInstanceAccount(@NonNull Context context, @NonNull GetAppInstanceAccountResponseListener listener) {
        // With a stored DCR client id the app instance is created at once; otherwise creation
        // waits for the registration callback, and a registration error is reported as 4000.
        SharedPreferences sharedPreferences = PreferencesUtils.getPhoenixPreferences(context);
        String dcrClientId = sharedPreferences.getString("dcr_client_id", null);
        if (!TextUtils.isEmpty(dcrClientId)) {
            createAppInstance(context, listener);
        } else {
            // Wait for dynamic client registration before creating the app instance.
            DynamicClientRegistrationManager.getInstance().setDynamicClientRegistrationResponseCallback(new DynamicClientRegistrationResponseCallback() {
                @Override
                public void onSuccess() {
                    createAppInstance(context, listener);
                }

                @Override
                public void onError() {
                    listener.onFailure(4000, "DCR not supported");
                }
            });
        }
    }

    @RequiresApi(23)
    @Override
    public void deleteAppInstanceAccount(@NonNull Context context, @NonNull DeleteAppInstanceAccountResponseListener listener) {
        // Reports 6000 without a stored guid, 4000 without client-assertion parameters. Unlike
        // createAppInstance, every parameter (assertion, device info and base query values) goes
        // into the query string of a DELETE on the appInstances path followed by the guid.
        // Exceptions thrown while starting the request are logged and reported as 7000.
        AppInstanceAccount tokenRequestContext = new AppInstanceAccount(context);

        if(!TextUtils.isEmpty(tokenRequestContext.getStoredValue("guid"))) {
            AuthHelper authHelper = new AuthHelper(context, new HashMap<>());
            authHelper.initAuthorizationService(context);
            AuthConfig config = new AuthConfig(context);
            String appInstanceGuid = tokenRequestContext.getStoredValue("guid");
            Objects.requireNonNull(appInstanceGuid);
            AnalyticsLogger analyticsLogger = AnalyticsLogger.getInstance();
            Map<String, String> clientAssertionParams = new HashMap<>();

            boolean dcrEnabled = AuthHelper.isDcrClientAssertionEnabled(context);
            if(dcrEnabled) {
                SharedPreferences sharedPreferences = PreferencesUtils.getPhoenixPreferences(context);
                String dcrClientId = sharedPreferences.getString("dcr_client_id", null);

                clientAssertionParams = AuthHelper.getClientAssertionParams(context, config, dcrClientId);
                if (clientAssertionParams.isEmpty()) {
                    dcrEnabled = false;
                }
            }

            if(!dcrEnabled) {
                listener.onFailure(4000, "DCR Not supported");
            } else {
                HashMap<String, String> removeAppInstanceParams = new HashMap<>();

                // The assertion map is copied so that adding device info and query parameters does
                // not change it.
                removeAppInstanceParams.putAll(clientAssertionParams);

                AuthHelper.addDeviceInfo(context, removeAppInstanceParams);
                HashMap<String, String> headers = AuthHelper.createHeaders(context, null);

                BaseUri.appendQueryParameters(context, removeAppInstanceParams);

                final String removeAppInstQueryParamsUri = BaseUri.getFormUrlEncodedRequestBody(context, removeAppInstanceParams);
                try {

                    Uri.Builder builder = new Uri.Builder()
                            .scheme("https")
                            .authority(config.host)
                            .path("/api/v3/appInstances".concat("/".concat(appInstanceGuid)));

                    // encodedQuery keeps the already form-encoded string from being encoded a
                    // second time.
                    Uri uri = builder.build().buildUpon().encodedQuery(removeAppInstQueryParamsUri).build();
                    AccountNetworkAPI.getInstance(context).deleteApp(context, uri.toString(), headers, new DeleteAppInstanceHelper(authHelper, new DeleteAppInstanceAccountResponseListener() {
                        @Override
                        public void onSuccess() {
                            // The local record goes only once the server has deleted the instance.
                            PreferencesUtils.removePreference(context, "app_instance");
                            // The stored app_instance preference is removed before the listener is
                            // told, so a caller that checks right away sees no instance.
                            listener.onSuccess();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            listener.onFailure(errorCode, errorMessage);
                        }
                    }));
                } catch(Exception e) {
                    analyticsLogger.logErrorEvent(12, "phnx_delete_app_instance_failure", e.getMessage());
                    listener.onFailure(7000, e.getMessage());
                }
            }
        } else {
            listener.onFailure(6000, "Account Not found on device");
        }
    }

    /**
     * Helps killing the app globally by revoking all logged-in accounts.
     */
    @Override
    public void killMyApp() {
        // The analytics event is logged even when no account has an access token; each remaining
        // account is then revoked with a null second argument and TRUE.
        AnalyticsLogger.getInstance().logEventWithParams("phnx_disable_all_accounts", null);
        Set<IAccount> accounts = getAllAccounts();
        if (accounts.isEmpty()) {
            return;
        }

        for (IAccount acc : accounts) {
            ((PhoenixAccount) acc).revokeAccount(context, null, Boolean.TRUE);
        }
    }

    /**
     * Gets Intent with Trap Activity as an activity for a particular type of trap to be shown.
     *
     * @param context context for which trap is needed
     * @param account login of the account
     * @return Intent of the type of trap for which an activity is to be started.
     * Null if no trap is available.
     */
    @Override
    public @Nullable Intent getTrapIntent(@NonNull Context context, @Nullable IAccount account) {
        // An inactive account is treated as no account. A cached privacy trap returns at once as a
        // "privacy" intent. Otherwise a privacy trap fetch starts whose result does not affect
        // this call. For an account with an access token, the first stored account trap is used;
        // with none usable, a fetch for the account starts and null is returned.
        Map<String, Object> parameters = AnalyticsLogger.localeParams();

        if ((account != null) && (!account.isActive())) {
            account = null;
        }

        PrivacyTrapsHelper helper = getTrapHelper();
        IAccount validAccount = helper.requireAccessToken(account);

        final IPrivacyTrapsManager ptm = PrivacyTrapsManager.with(context);
        Uri privacyTrap = ptm.getCachedTrap(validAccount);

        final Context applicationContext = context.getApplicationContext();

        if (!Util.isEmpty(privacyTrap)) {
            AnalyticsLogger.logEvent("phnx_trap_retrieval_privacy_cache_hit", parameters);
            return createTrapIntent(context, "privacy", privacyTrap, account);
        }

        helper = getTrapHelper();
        Map<String, Object> trapParameters = AnalyticsLogger.localeParams();

        // The callback receives the caller's possibly null account, not validAccount, while the
        // fetch itself uses validAccount.
        TrapCallback trapCallback = new TrapCallback(account, trapParameters, applicationContext);

        HashMap<String, String> urlParams = new HashMap<>();

        urlParams.put("signInUrl", BaseWebViewActivity.getMobileExchangeUrl(applicationContext).concat("/signIn"));
        urlParams.put("doneUrl", BaseWebViewActivity.getDismissUrl(applicationContext));
        PrivacyTrapsManager.with(applicationContext).fetchTrap(validAccount, urlParams, trapCallback);

        if (account != null) {
            PhoenixAccount acc = (PhoenixAccount) account;
            if (acc.hasAccessToken()) {
                helper = getTrapHelper();

                // Read the account traps stored on the account, dropping them if they can't be parsed
                String accountTraps = acc.getUserData("account_traps");
                TrapsResponse trapsResponse;
                // Stored traps that fail to parse are cleared, so the bad JSON is not parsed again
                // on the next call.
                if (accountTraps != null && !accountTraps.isEmpty()) {
                    try {
                        trapsResponse = TrapsResponse.parseTrapsResponse(accountTraps);
                    } catch (JSONException e) {
                        acc.setUserData("account_traps", null);
                        trapsResponse = null;
                    }
                } else {
                    trapsResponse = null;
                }

                TrapsResponse.TrapItem trapItem = trapsResponse != null ? (TrapsResponse.TrapItem) trapsResponse.traps.get(0) : null;
                if (trapItem != null) {
                    String trapUrl = trapItem.handlerUrl;
                    if(!Util.isEmpty(trapUrl)) {
                        // This trap type becomes an in-app dialog, not an intent; the method
                        // returns null whether or not the dialog is shown.
                        if("fidoFirstFactorUpsellTrap".equals(trapItem.type)) {
                            Activity activity = activityTracker.getActivity();
                            // The dialog needs an AppCompatActivity in front and the app resumed;
                            // otherwise only the event below is logged and the stored trap stays
                            // for a later call.
                            if(activity != null && authSession.resumed && activity instanceof AppCompatActivity) {
                                helper = getTrapHelper();
                                Uri trapUri = Uri.parse(trapUrl);
                                Intent intent = createTrapIntent(activity, "account", new BaseUri(trapUri.buildUpon()).WebViewBuilder(activity).build(), account);
                                FloatingNotification notification = CustomDialogHelper.generateTwoButtonFloatingNotificationDialog(trapItem.title,
                                        trapItem.subtitle, trapItem.imageLink, R.drawable.phoenix_fido_biometric_icon,
                                        R.drawable.phoenix_fido_biometrics_dialog_left_background, false, true, trapItem.actionText, null,
                                        trapItem.skipText, null);
                                notification.setOnClickListener1(view -> notification.dismiss());
                                // The second button launches the trap intent through
                                // TrapIntentClickListener, while the first only dismisses the
                                // dialog.
                                notification.setOnClickListener2(new TrapIntentClickListener(helper, notification, intent));
                                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                                // A fragment transaction after the state is saved would throw, so
                                // the dialog is skipped here and the trap is kept.
                                if (!appCompatActivity.getSupportFragmentManager().isStateSaved()) {
                                    try {
                                        notification.show(appCompatActivity.getSupportFragmentManager(), "FidoUpsellDialog");
                                        // The trap is cleared only after the dialog shows, so it
                                        // is offered once.
                                        acc.setUserData("account_traps", null);
                                        return null;
                                    } catch (UnsupportedOperationException e) {
                                        // The theme and activity class are logged; the trap is not
                                        // cleared, so it can be offered again.
                                        String theme = UiUtils.ThemeAttributes.resolveThemeAttribute(R.attr.phoenixTheme, activity).string.toString();
                                        AnalyticsLogger.getInstance().logEvent("phnx_fido_upsell_unsupported_operation_exception",
                                                "top_activity: " + activity.getClass().getCanonicalName() + ", theme: "
                                                        + AnalyticsLogger.ThemeAnalyticsNames.themeEventName(theme));
                                        return null;
                                    }
                                }
                                androidx.compose.animation.b_2.h("phnx_fido_upsell_not_shown", "phnx_app_is_in_background");
                            }
                            return null;
                        }
                        // Any other trap type with a URL becomes an "account" intent whose URL has
                        // been passed through the web view builder.
                        Uri uri = Uri.parse(trapUrl);
                        return createTrapIntent(context, "account", new BaseUri(uri.buildUpon()).WebViewBuilder(context).build(), account);
                    }
                }

                helper = getTrapHelper();
                helper.fetchTrapForAccount(applicationContext, acc);

            }

        }

        return null;
    }

    @Nullable
    public static Intent createTrapIntent(Context context, String trapType, Uri uri, IAccount account) {
        // Each extra is added only when non-empty, so a null account gives an intent without
        // userName.
        String url = uri.toString();

        String username;

        if (account != null) {
            username = account.getUserName();

        } else {
            username = null;

        }

        Intent intent = new Intent(context, TrapActivity.class);

        if (!Util.isEmpty(url)) {
            intent.putExtra("url", url);
        }

        if (!Util.isEmpty(username)) {
            intent.putExtra("userName", username);
        }

        if (!Util.isEmpty(trapType)) {
            intent.putExtra("trapType", trapType);
        }

        return intent;
    }

    public final PrivacyTrapsHelper getTrapHelper() {
        // Created on first use with a main-looper handler and an empty set of pending requests.
        if (trapHelper == null) {
            PrivacyTrapsHelper helper = new PrivacyTrapsHelper();
            helper.handler = new Handler(Looper.getMainLooper());
            helper.pendingRequests = new HashSet<>();
            trapHelper = helper;
        }

        return trapHelper;
    }

    @Override
    public void startAppLockIfRequired() {
        // The lock screen launches only when some account is locked.
        if (AppLockHelper.getInstance().isAnyAccountLocked(context)) {
            AppLockHelper.getInstance().launchAppLockScreen(context);
        }
    }

    @Override
    public INotificationManager getPhoenixCustomPushNotificationManager() {
        // Returns the manager only when the custom class loads and the chosen manager is an
        // instance of it; a missing class, or the other manager having been chosen, throws
        // PhoenixIntegrationException.
        try {
            Class.forName(NOTIFICATION_MANAGER_PHOENIXCUSTOM_CLASS);
            if (PhoenixCustomNotificationManager.class.isInstance(notificationManager)) {
                return notificationManager;
            }
            else {
                throw  new PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.YAK_MISUSING, PhoenixIntegrationException.ReadMeDocSections.YAK_MODULE_SECTION);
            }
        } catch (ClassNotFoundException e) {
            throw  new PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.YAK_MISUSING, PhoenixIntegrationException.ReadMeDocSections.YAK_MODULE_SECTION);
        }
    }


    /**
     * Returns the device secret of the first account, in getAccountList order, that has one, or an
     * empty string when none does.
     */
    public final String getFirstNonEmptyAccountToken() {

        for (IAccount a : getAccountList()) {

            String token = ((PhoenixAccount) a).getDeviceSecret();

            if (!TextUtils.isEmpty(token)) {

                return token;

            }

        }

        return "";

    }

    @Override
    public void isGDPR(final @Nullable IAccount account, final @NonNull AccountGDPRStatusCallback accountGDPRStatusCallback) {
        // The status is delivered through GdprStatusListener, which wraps the caller's callback.
        PrivacyTrapsHelper helper = getTrapHelper();
        IAccount validAccount = helper.requireAccessToken(account);

        final IPrivacyTrapsManager ptm = PrivacyTrapsManager.with(context);
        ptm.isGDPR(validAccount, new GdprStatusListener(accountGDPRStatusCallback));

    }


    /**
     * Returns true if an app instance account is stored on the device.
     *
     * @param context
     * @return whether an app instance guid is stored
     */
    @RequiresApi(23)
    @Override
    public boolean isAppInstanceAccountPresent(@NonNull Context context) {
        // Uses the same stored-guid test that createAppInstance uses to skip the network.
        AppInstanceAccount tokenRequestContext = new AppInstanceAccount(context);
        return !TextUtils.isEmpty(tokenRequestContext.getStoredValue("guid"));
    }

    @RequiresApi(23)
    @Override
    public Map<String, String> getDcrClientAssertionParams(@NonNull Context context) throws DcrClientAssertionException{
        // Throws CLIENT_ASSERTION_NOT_ENABLED when DCR is off, DCR_CLIENT_ID_EMPTY when no client
        // id is stored, and CLIENT_ASSERTION_CLASS_MISSING when the reflective call fails. On
        // success the returned map also carries client_id set to the stored id.
        boolean isDcrEnabled = AuthHelper.isDcrClientAssertionEnabled(context);
        // First check if dcr is being used or not.
        if (!isDcrEnabled) {
            throw new DcrClientAssertionException(ClientAssertionErrorBody.CLIENT_ASSERTION_NOT_ENABLED, AuthHelper.getDcrFailureReason(context));
        }
        AuthConfig authConfig = new AuthConfig(context);
        String dcrClientId = context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE).getString("dcr_client_id", null);
        //Try to dynamically call client assertion lib method.
        Map<String, String> clientAssertion = new HashMap<>();
        if (!TextUtils.isEmpty(dcrClientId)) {
            try {
                // The ClientAssertion constructor and getClientAssertionQueryParamsMap are reached
                // by reflection, so a missing class or method becomes a
                // DcrClientAssertionException instead of a crash.
                Constructor<?> clientAssertionConstructor =  Class.forName(ClientAssertion.class.getName()).getConstructor(Context.class, String.class);
                Object clientAssertionInstance = clientAssertionConstructor.newInstance(context, dcrClientId);
                Method clientAssertionClaims =  Class.forName(ClientAssertion.class.getName()).getMethod("getClientAssertionQueryParamsMap", Uri.class);
                // The assertion parameters are built for the token endpoint URI from AuthConfig.
                clientAssertion = (Map<String, String>) clientAssertionClaims.invoke(clientAssertionInstance, authConfig.getTokenUri());

            } catch (ClassNotFoundException | IllegalStateException | NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e ) {

                android.util.Log.i("AuthHelper", "Exception while fetching client assertion parameters" + e.getMessage());
                throw new DcrClientAssertionException(ClientAssertionErrorBody.CLIENT_ASSERTION_CLASS_MISSING, dcrClientId);
            }

            // client_id is added after the reflective call, overriding any client_id the assertion
            // map already held.
            clientAssertion.put("client_id", context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE).getString("dcr_client_id", null));
            HashMap<String, Object> telemetryParams = new HashMap<>();
            telemetryParams.put("client_id", PreferencesUtils.getPhoenixPreferences(context).getString("dcr_client_id", null));
            AnalyticsLogger.getInstance().logEventWithParams("phnx_dcr_get_client_assertion_params_success", telemetryParams);
            return clientAssertion;

        } else {
            throw new DcrClientAssertionException(ClientAssertionErrorBody.DCR_CLIENT_ID_EMPTY, dcrClientId);
        }
    }
}
