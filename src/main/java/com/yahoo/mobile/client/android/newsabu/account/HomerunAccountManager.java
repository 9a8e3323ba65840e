/*
 * Keeps the app's single logged-in account in step with the account SDK and spreads each login or
 * logout to listeners, crash reporting and the cookie manager. init must be called first with the
 * Application: it stores the context, initializes the SDK, fetches its auth manager, hooks
 * activity lifecycle callbacks, registers a receiver for SDK broadcasts and finally builds the
 * cookie manager. After the SDK's SSO-finished broadcast, tryAutoLogin picks an account. From then
 * on, each resume of an ordinary activity compares the in-memory account with the username stored
 * through CurrentAccount and logs in, switches or logs out. The open methods launch SDK screens
 * from the application context, and all state lives in this one shared instance.
 */
package com.yahoo.mobile.client.android.newsabu.account;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.platform.phoenix.core.AccountGDPRStatusCallback;
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity;
import com.quatador.mobile.platform.phoenix.core.AuthActivity;
import com.quatador.mobile.platform.phoenix.core.AuthManager;
import com.quatador.mobile.platform.phoenix.core.CurrentAccount;
import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.quatador.mobile.platform.phoenix.core.IAuthManager;
import com.quatador.mobile.platform.phoenix.core.IntentBuilder;
import com.quatador.mobile.platform.phoenix.core.LegalInformation;
import com.quatador.mobile.platform.phoenix.core.Phoenix;
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.openid.appauth.AuthorizationManagementActivity;

public class HomerunAccountManager {
    private static final String TAG = "HomerunAccountManager";

    /**
     * Eager singleton; context, accountManager and cookieManager stay null until init runs, so
     * methods that use them need init first.
     */
    private static final HomerunAccountManager instance = new HomerunAccountManager();
    /**
     * A HashSet keeps each listener once, so adding the same listener twice still gives one
     * callback per event; notification order is unspecified.
     */
    private final Set<AccountStateListener> accountStateListeners = new HashSet<>();
    private Context context;
    private IAuthManager accountManager;
    /**
     * The logged-in account, or null when logged out. login and logout set it, and
     * checkAccountStateChange also swaps in the SDK's current instance.
     */
    private IAccount account;
    private YahooCookieManager cookieManager;
    /**
     * Account state checks on activity resume are skipped until the first SSO finished event.
     */
    private boolean isSsoFinished = false;

    private HomerunAccountManager() {
    }

    public static HomerunAccountManager getInstance() {
        return instance;
    }

    /**
     * Sets the in-memory account and persists its username through CurrentAccount, so later
     * resumes and tryAutoLogin can compare against it. It then tags crash reports, updates cookies
     * and notifies listeners last, so getAccount already returns the new account inside their
     * callbacks.
     */
    private void login(@NonNull IAccount info) {
        account = info;
        CurrentAccount.set(context, account.getUserName());
        String username = account.getUserName();
        YCrashManager.setUsername(username);
        NewsLog.d(TAG, "login " + username);
        cookieManager.onLogin(account);

        for (final AccountStateListener listener : accountStateListeners) {
            if (listener != null) {
                listener.onLogin(username);
            }
        }
    }

    private void logout() {
        account = null;
        // An empty username is stored on logout; tryAutoLogin skips its previous-user search when
        // the stored name is empty.
        CurrentAccount.set(context, "");
        YCrashManager.setUsername(null);
        NewsLog.d(TAG, "logout");
        cookieManager.onLogout();

        for (final AccountStateListener listener : accountStateListeners) {
            if (listener != null) {
                listener.onLogout();
            }
        }
    }

    /**
     * The cast requires the context to be the Application passed to init.
     */
    private void observeActivityLifecycle() {
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Mini browser activities get WebView cookies refreshed as soon as they are
                // created.
                if (activity instanceof MiniBrowserActivity) {
                    NewsLog.d(TAG, "force refresh cookies for mini browser");
                    cookieManager.forceRefreshWebViewCookies();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Nothing is reconciled before the first SSO-finished broadcast, nor while one of
                // the four activities excluded in isWhitelistActivity resumes; checks run when an
                // app screen comes back to the front.
                if (!isSsoFinished || !isWhitelistActivity(activity)) {
                    return;
                }

                // The stored username drives the decision. With no in-memory account, a stored
                // name means log in. With one, a matching name means re-check it, and any other
                // value means switch. For example, in-memory user A with stored user B logs out A
                // and then logs in B if B is among the accounts.
                if (account == null) {
                    String username = CurrentAccount.get(context);
                    if (username != null) {
                        onLoginByUsername(username);
                    }
                } else {
                    String username = account.getUserName();
                    String usernameFromCache = CurrentAccount.get(context);
                    if (usernameFromCache != null && usernameFromCache.equals(username)) {
                        checkAccountStateChange(username);
                    } else {
                        onAccountSwitch(usernameFromCache);
                    }
                }

                // Runs after any account change above, so cookies are validated for the resulting
                // account.
                cookieManager.ensureCookiesValidate();
            }

            // Returns true for every activity that is not an instance of one of these four
            // classes.
            private boolean isWhitelistActivity(Activity activity) {
                return !(activity instanceof AccountSdkActivity)
                        && !(activity instanceof AccountSwitcherActivity)
                        && !(activity instanceof AuthActivity)
                        && !(activity instanceof AuthorizationManagementActivity);
            }

            private void onLoginByUsername(@NonNull String username) {
                // Takes the first account whose username equals the stored one and logs it in;
                // this lookup does not check isActive.
                for (IAccount account : accountManager.getAllAccounts()) {
                    if (account.getUserName().equals(username)) {
                        NewsLog.d(TAG, "onLoginBySwitcher - user " + username);
                        login(account);
                        break;
                    }
                }
            }

            private void onAccountSwitch(@Nullable String username) {
                if (username != null) {
                    NewsLog.d(TAG, "onAccountSwitch - to " + username);
                } else {
                    NewsLog.d(TAG, "onAccountSwitch - logout");
                }

                // logout always runs first, so listeners get onLogout before any onLogin. If the
                // new name matches no account, the app stays logged out.
                logout();

                if (username != null) {
                    for (IAccount account : getAllAccounts()) {
                        if (username.equals(account.getUserName())) {
                            login(account);
                            break;
                        }
                    }
                }
            }

            private void checkAccountStateChange(String accountIdentifier) {
                List<IAccount> activeAccounts = new ArrayList<>();
                // Looks for the current user among active accounts and collects the other active
                // ones along the way. Because it returns on the match, activeAccounts is only
                // complete when no match is found.
                for (IAccount otherAccount : getAllAccounts()) {
                    if (otherAccount.isActive()) {
                        if (accountIdentifier.equals(otherAccount.getUserName())) {
                            // Replaces the held object with the SDK's current instance for the
                            // same user without notifying listeners.
                            account = otherAccount;
                            NewsLog.d(TAG, "checkAccountStateChange - same account");
                            return;
                        }
                        activeAccounts.add(otherAccount);
                    }
                }
                NewsLog.d(TAG, "checkAccountStateChange - the account has been deactivated or removed");
                // The current user is inactive or gone, so log out and fall back to the first
                // other active account in set iteration order. With current A now inactive and B
                // active, the result is logout, then login of B.
                account = null;
                logout();
                if (!activeAccounts.isEmpty()) {
                    NewsLog.d(TAG, "checkAccountStateChange - switch user to " + activeAccounts.get(0).getUserName());
                    login(activeAccounts.get(0));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void registerBroadcastReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.quatador.mobile.phoenix.account.set.changed");
        filter.addAction("com.quatador.mobile.phoenix.accounts.sso.started");
        filter.addAction("com.quatador.mobile.phoenix.accounts.sso.finished");
        // Registered on the application context stored by init.
        context.registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Only the SSO-finished action changes state; the other two actions are
                        // only logged.
                        switch (intent.getAction()) {
                            case "com.quatador.mobile.phoenix.account.set.changed":
                                NewsLog.d(TAG, "ACTION_ACCOUNT_SET_CHANGED");
                                break;
                            case "com.quatador.mobile.phoenix.accounts.sso.started":
                                NewsLog.d(TAG, "ACTION_ACCOUNTS_SSO_STARTED");
                                break;
                            case "com.quatador.mobile.phoenix.accounts.sso.finished":
                                NewsLog.d(TAG, "ACTION_ACCOUNTS_SSO_FINISHED -- tryAutoLogin");
                                // The flag is set after tryAutoLogin returns, so resume checks
                                // stay off during this first login attempt.
                                tryAutoLogin();
                                isSsoFinished = true;
                                break;
                        }
                    }
                }, filter);
    }

    /**
     * Logs in the previously logged-in user if that account is still registered.
     * Otherwise, when there's only one active account, just login with it.
     *
     * @return {@code true} if there's an account logged in automatically
     */
    private boolean tryAutoLogin() {
        // Tries three cases in order: the held account already matches the stored name; the stored
        // name is found among all accounts; or exactly one account is active.
        final String usernameFromCache = CurrentAccount.get(context);
        // A null stored name simply fails this equals check and falls through.
        if (account != null && account.getUserName().equals(usernameFromCache)) {
            NewsLog.d(TAG, "tryAutoLogin() - same user " + usernameFromCache + ", do nothing");
            return true;
        }

        Set<IAccount> allAccounts = accountManager.getAllAccounts();

        NewsLog.d(TAG, "tryAutoLogin() - previous user? " + usernameFromCache);
        NewsLog.d(TAG, "tryAutoLogin() - all accounts? " + allAccounts.size());

        if (usernameFromCache != null && !usernameFromCache.isEmpty()) {
            // Check previous
            for (IAccount a : allAccounts) {
                // The previous-user match does not require isActive, unlike the
                // single-active-account fallback below.
                if (a.getUserName().equals(usernameFromCache)) {
                    NewsLog.d(TAG, "tryAutoLogin - login previous user " + usernameFromCache);
                    login(a);
                    return true;
                }
            }

            NewsLog.d(TAG, "tryAutoLogin - logout previous user " + usernameFromCache + " (cannot find the account)");
            // The stored user has vanished, so it is cleared before the fallback; listeners get
            // onLogout even if a login follows.
            logout();
        }

        // Logs in only when exactly one account is active. With A and B both active, it returns
        // false on reaching the second. With only A active, A is logged in.
        IAccount onlyAuth = null;
        for (IAccount a : allAccounts) {
            if (a.isActive()) {
                if (onlyAuth != null) {
                    // There are more than 1 active account, we're not able to sign in without the previous user.
                    NewsLog.d(TAG, "tryAutoLogin - there're more than 1 active account");
                    return false;
                } else {
                    onlyAuth = a;
                }
            }
        }

        if (onlyAuth != null) {
            NewsLog.d(TAG, "tryAutoLogin - login the only one active account");
            login(onlyAuth);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Listeners are held until removeListener is called; a null listener can be added and is
     * skipped during notification.
     */
    public void addListener(AccountStateListener listener) {
        accountStateListeners.add(listener);
    }

    public IAccount getAccount() {
        return account;
    }

    public Set<IAccount> getAllAccounts() {
        return accountManager.getAllAccounts();
    }

    public ICookieManager getCookieManager() {
        return cookieManager;
    }

    public @Nullable Intent getTrapIntent() {
        // Passes the current account, which is null when logged out.
        return accountManager.getTrapIntent(context, account);
    }

    public @Nullable String getUsername() {
        return account != null ? account.getUserName() : null;
    }

    public void init(Application application) {
        context = application;
        // The SDK is initialized before its auth manager is fetched; cookieManager is created last
        // and receives this instance.
        Phoenix.init(application);
        accountManager = AuthManager.getInstance(context);

        observeActivityLifecycle();
        registerBroadcastReceiver();

        cookieManager = new YahooCookieManager(context, this);
    }

    public void isGDPR(AccountGDPRStatusCallback callback) {
        accountManager.isGDPR(account, callback);
    }

    public boolean isUserLoggedIn() {
        // Needs both an in-memory account and an active SDK state, so a deactivated account that
        // is still held reads as logged out.
        return account != null && account.isActive();
    }

    public void onSignInScreenResultOk(@NonNull String username) {
        // Signing in again as the same user skips logout, so listeners see only another onLogin,
        // and only if the account is active.
        if (account != null && !account.getUserName().equals(username)) {
            // Previous user is logged in, first sign out it.
            NewsLog.d(TAG, "onSignInScreenResultOk ... logout previous user " + account.getUserName());
            logout();
        }

        // If the returned name maps to no account or an inactive one, nothing logs in; a different
        // previous user already logged out above stays logged out.
        IAccount signedInAccount = accountManager.getAccount(username);
        if (signedInAccount != null) {
            if (signedInAccount.isActive()) {
                // User select an account and log in
                NewsLog.d(TAG, "onSignInScreenResultOk ... " + username);
                login(signedInAccount);
            } else {
                NewsLog.d(TAG, "onSignInScreenResultOk ... " + username + " is not active !?");
            }
        } else {
            NewsLog.d(TAG, "onSignInScreenResultOk ... found no account!!");
        }
    }

    public boolean openAccountInfoScreen() {
        String username = getUsername();
        // A null username means no account is held, so no screen opens and false is returned.
        if (username == null) {
            return false;
        }

        Intent intent = new IntentBuilder.AccountInfoActivityIntent(username).build(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public boolean openAccountKeyScreen() {
        final String username = getUsername();
        if (username == null) {
            return false;
        }

        Intent intent = new IntentBuilder.AccountKeyActivityIntent(username).build(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public void openAccountSecuritySettingScreen() {
        final Intent intent = new IntentBuilder.SecurityActivityIntent().build(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openAccountSwitcherScreen() {
        final Intent intent = new AccountSwitcherActivity.IntentBuilder().build(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openManageAccountsScreen() {
        AccountSdkActivity.launchManageAccounts(context);
    }

    public void openPrivacyPolicyScreen() {
        final Intent intent = new LegalInformation.IntentBuilder().build(context, 101).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean openSignInScreen() {
        // Returns false only when an account is already held. Otherwise it returns true after a
        // silent login, after launching sign-in when no accounts exist, or after opening the
        // switcher when accounts exist but none was chosen.
        if (account != null) {
            NewsLog.d(TAG, "openSignInScreen ... already sign in, no open");
            return false;
        }

        if (tryAutoLogin()) {
            return true;
        }

        Set<IAccount> allAccounts = getAllAccounts();

        if (allAccounts.isEmpty()) {
            AccountSdkActivity.launchToSignIn(context, null);
        } else {
            openAccountSwitcherScreen();
        }

        return true;
    }

    public boolean openSignUpScreen() {
        if (account != null) {
            NewsLog.d(TAG, "openSignUpScreen ... already sign in, no open");
            return false;
        }

        // Passes a null spec id, so startSignUp sets none on the builder.
        AccountSdkActivity.launchToSignUp(context, null);
        return true;
    }

    public void openTermOfServiceScreen() {
        final Intent intent = new LegalInformation.IntentBuilder().build(context, 100).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void removeListener(AccountStateListener listener) {
        accountStateListeners.remove(listener);
    }

    /**
     * Callbacks fire from login and logout, on whatever thread triggered them: an activity resume,
     * the SSO broadcast or a sign-in result.
     */
    public interface AccountStateListener {
        void onLogin(String username);

        void onLogout();
    }
}
