package com.yahoo.mobile.client.android.abu.common.account;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.platform.phoenix.core.AuthManager;
import com.quatador.mobile.platform.phoenix.core.CurrentAccount;
import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.yahoo.mobile.client.android.abu.common.CommonModule;
import com.yahoo.mobile.client.android.abu.common.cookies.OathCookieManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The app's view of the signed-in account of the sign-in core (phoenix): the current account, its
 * cookies, sign-in requests and the listeners told when the current account changes. The change is
 * picked up from the local broadcasts the account screens send (see {@link InterMediateActivity}).
 */
public final class AccountHelper {
    private static final String TAG = "AccountHelper";

    @Nullable
    private static AccountHelper instance;

    @NonNull
    private final Application application;
    @NonNull
    private final OathCookieManager cookieManager;
    private final MutableLiveData<IAccount> accountLiveData = new MutableLiveData<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<AccountsListener> accountsListeners = new CopyOnWriteArrayList<>();
    @Nullable
    private String currentGuid;

    private final BroadcastReceiver accountChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAccountMayHaveChanged();
        }
    };

    private AccountHelper(@NonNull Application application, @NonNull OathCookieManager cookieManager) {
        this.application = application;
        this.cookieManager = cookieManager;
    }

    /**
     * Called once at start (CommonModule); later calls keep the first helper.
     */
    public static synchronized void init(@NonNull Application application, @NonNull OathCookieManager cookieManager) {
        if (instance != null) {
            return;
        }
        AccountHelper helper = new AccountHelper(application, cookieManager);
        instance = helper;
        IAccount account = helper.getAccount();
        helper.currentGuid = account != null ? account.getGUID() : null;
        helper.setAccountValue(account);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_account_sign_in");
        filter.addAction("action_account_sign_out");
        filter.addAction("action_account_switch_user");
        LocalBroadcastManager.getInstance(application).registerReceiver(helper.accountChangeReceiver, filter);
    }

    /**
     * Null until {@link #init} has run.
     */
    public static AccountHelper getInstance() {
        return instance;
    }

    /**
     * The sign-in core found the account's cookies expired: refresh them.
     */
    public static void handleCookieExpired(@NonNull AccountHelper helper) {
        helper.refreshCurrentAccountCookies(null);
    }

    /**
     * The current account, or null when nobody is signed in or the account is no longer active.
     */
    @Nullable
    public IAccount getAccount() {
        String userName = CurrentAccount.get(application);
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        IAccount account = AuthManager.getInstance(application).getAccount(userName);
        return account != null && account.isActive() ? account : null;
    }

    public boolean isUserLoggedIn() {
        return getAccount() != null;
    }

    /**
     * Holds the current account (null when signed out); set again on every account change.
     */
    @NonNull
    public LiveData<IAccount> getAccountLiveData() {
        return accountLiveData;
    }

    /**
     * Opens sign-in from the activity in the foreground; without one there is nothing to show it on.
     */
    public void requestLogIn() {
        Activity activity = CommonModule.getCurrentForegroundActivityRef().get();
        if (activity == null) {
            Log.w(TAG, "requestLogIn: no foreground activity");
            return;
        }
        requestLogIn(activity);
    }

    public void requestLogIn(@NonNull Activity activity) {
        InterMediateActivity.manageUser(activity);
    }

    public void addListener(@NonNull Listener listener) {
        listeners.add(listener);
    }

    public void addAccountsListener(@NonNull AccountsListener listener) {
        accountsListeners.add(listener);
    }

    public void removeAccountsListener(@NonNull AccountsListener listener) {
        accountsListeners.remove(listener);
    }

    /**
     * Puts the account's cookies (or, for null, none) into the app's cookie stores.
     */
    public void updateCookies(@Nullable IAccount account) {
        cookieManager.setYAccountCookies(account);
    }

    /**
     * Drops the current account (signed out, or its sign-in was revoked) and tells the listeners.
     */
    public void processUnCurrent() {
        CurrentAccount.set(application, "");
        onAccountMayHaveChanged();
    }

    /**
     * Refreshes the current account's credentials and cookies; {@code onRefreshed} runs once they
     * are fresh. Without a signed-in account nothing happens.
     */
    public void refreshCurrentAccountCookies(@Nullable Function0<Unit> onRefreshed) {
        IAccount account = getAccount();
        if (account == null) {
            return;
        }
        account.refreshToken(application, new CookiesResponseDelegation(new RefreshCookieCallback() {
            @Override
            public void onSuccess() {
                updateCookies(getAccount());
                if (onRefreshed != null) {
                    onRefreshed.invoke();
                }
            }

            @Override
            public void onFailed() {
                Log.w(TAG, "refreshCurrentAccountCookies failed");
            }
        }));
    }

    /**
     * Checks with the sign-in core that the current account is still valid; {@code onValidated}
     * runs when it is. A revoked account goes through the re-sign-in dialog instead.
     */
    public void ensureAccountValidate(@Nullable Function0<Unit> onValidated) {
        IAccount account = getAccount();
        if (account == null) {
            return;
        }
        account.refreshToken(application, new CookiesResponseDelegation(new AccountValidationCallback() {
            @Override
            public void assertInvalidate() {
                Log.w(TAG, "ensureAccountValidate: account is no longer valid");
            }

            @Override
            public void onSuccess() {
                updateCookies(getAccount());
                if (onValidated != null) {
                    onValidated.invoke();
                }
            }

            @Override
            public void onFailed() {
                Log.w(TAG, "ensureAccountValidate failed");
            }
        }));
    }

    private void onAccountMayHaveChanged() {
        IAccount account = getAccount();
        String previousGuid = currentGuid;
        String guid = account != null ? account.getGUID() : null;
        currentGuid = guid;
        updateCookies(account);
        setAccountValue(account);
        if (TextUtils.equals(previousGuid, guid)) {
            return;
        }
        for (AccountsListener listener : accountsListeners) {
            listener.onActiveAccountChanged(previousGuid, guid);
        }
        for (Listener listener : listeners) {
            if (account != null) {
                listener.onLogin(account.getUserName());
            } else {
                listener.onLogout();
            }
        }
    }

    private void setAccountValue(@Nullable IAccount account) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            accountLiveData.setValue(account);
        } else {
            accountLiveData.postValue(account);
        }
    }

    /** Told on sign-in and sign-out. */
    public interface Listener {
        void onLogin(@Nullable String username);

        void onLogout();
    }

    /** Told when the current account changes, with the guids (null when signed out). */
    public interface AccountsListener {
        void onActiveAccountChanged(@Nullable String previousGuid, @Nullable String currentGuid);
    }

    /** Told when an account's cookies have been refreshed. */
    public interface AccountCookiesRefreshListener {
        void onAccountCookiesRefreshed(IAccount account);
    }

    /** Result of a cookie refresh. */
    public interface RefreshCookieCallback {
        void onSuccess();

        void onFailed();
    }

    /** A refresh that checks the account: told at once when the sign-in has been revoked. */
    public interface AccountValidationCallback extends RefreshCookieCallback {
        void assertInvalidate();
    }
}
