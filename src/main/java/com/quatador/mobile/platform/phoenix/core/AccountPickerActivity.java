/*
 * Lists the signed-in accounts, lets the user pick one or add another, and returns the chosen user
 * name to its caller. Tapping an account goes through an app-lock prompt when account lock is on,
 * then through selectAccount, which shows a progress dialog and runs EnableAccountTask to make
 * sure the account has a valid session and an access token. On success the activity sets the
 * current account, starts a profile fetch and finishes with RESULT_OK and a "username" extra; on
 * failure it shows a dialog and keeps the list open. selectedUserName is saved across recreation
 * because the device-credential prompt returns through onActivityResult, where the account is
 * looked up again by that name.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * AccountPickerActivity shows a list of logged-in account that SDK clients can choose from.
 */
public class AccountPickerActivity extends BasePhoenixActivity implements AccountPickerAdapter.Callback {

    public static final int DEFAULT_VALUE = 0;

    public IAuthManager authManager;
    public Dialog progressDialog;
    public AccountPickerAdapter adapter;

    /**
     * User name of the last tapped account, kept so that the account can be found again after an
     * unlock prompt; saved and restored under "saved_user_name".
     */
    public String selectedUserName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_accounts);
        setSupportActionBar(findViewById(R.id.phoenix_toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        final TextView title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.phoenix_account_picker));

        authManager = AuthManager.getInstance(this);
        RecyclerView list = findViewById(R.id.phoenix_manage_accounts_list);
        adapter = new AccountPickerAdapter();
        adapter.activity = this;
        // The adapter field has the concrete AuthManager type, so the IAuthManager from
        // getInstance is cast.
        adapter.authManager = (AuthManager) authManager;
        adapter.loadAccounts();

        list.setAdapter(adapter);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));

        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_start", null);

        authManager.getAllAccounts().size();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        selectedUserName = savedInstanceState.getString("saved_user_name");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the adapter to refresh its account set on every resume, including after returning
        // from sign-in or an unlock prompt.
        adapter.notifyAccountSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("saved_user_name", selectedUserName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the progress dialog when the activity stops, so it is not left over a window
        // that is no longer visible.
        safeDismissProgressDialog();
    }

    @VisibleForTesting
    public final void selectAccount(final IAccount selectedAccount) {
        // A null account, for example when no account matches the saved user name after unlock,
        // returns before the progress dialog is shown.
        if (selectedAccount == null) {
            return;
        }

        showProgressDialog();

        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_select_account_start", null);
        AccountPickerActivity.EnableAccountTask enableAccountTask = new AccountPickerActivity.EnableAccountTask();
        // The listener may run on the task's background thread or from a token-exchange callback,
        // so its UI work is posted with runOnUiThread.
        enableAccountTask.execute(this, selectedAccount, new AccountEnableListener() {
            @Override
            public void onSuccess() {
                AnalyticsLogger.logEvent("phnx_account_picker_select_account_success", null);
                final PhoenixAccount phoenixAccount = (PhoenixAccount) selectedAccount;
                AnalyticsLogger.getInstance().logEvent("phnx_account_picker_fetch_user_info_start", null);
                phoenixAccount.fetchUserProfile(AccountPickerActivity.this, new AccountPickerUserInfoCallback(AccountPickerActivity.this));
                AccountUtils.setCurrentAccount(getApplicationContext(), selectedAccount.getUserName());
                runOnUiThread(() -> {
                    safeDismissProgressDialog();
                    // The picked account's user name goes back to the caller with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("username", selectedAccount.getUserName());
                    finishWithResult(RESULT_OK, intent);
                });
            }

            @Override
            public void onError(AccountEnableError error) {
                // Analytics tells only two cases apart: GENERAL_ERROR maps to 2 and every other
                // error maps to 5.
                final int errorEnum = error == AccountEnableError.GENERAL_ERROR ? 2 : 5;
                Map<String, Object> errInfo = ErrorCodeMapper.buildErrorMap(null, errorEnum);
                AnalyticsLogger.getInstance().logEvent("phnx_account_picker_select_account_error", errInfo);
                runOnUiThread(() -> {
                    safeDismissProgressDialog();
                    // A network error gets the no-internet dialog; every other error gets a
                    // generic try-again dialog.
                    if (error == AccountEnableError.NETWORK_ERROR) {
                        PhoenixDialogs.showNoInternetDialog(AccountPickerActivity.this, getString(R.string.phoenix_unable_to_use_this_account));
                    } else {
                        PhoenixDialogs.showTitledDialog(AccountPickerActivity.this, getString(R.string.phoenix_unable_to_use_this_account),
                                getString(R.string.phoenix_try_again_error));
                    }
                });
            }
        });
    }

    /**
     * Params are positional: [0] the activity, [1] the account, which must be a PhoenixAccount,
     * and [2] the AccountEnableListener. Any other order fails with ClassCastException.
     */
    @VisibleForTesting
    public static final class EnableAccountTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object... params) {
            Context context = ((AccountPickerActivity) params[0]).getApplicationContext();
            IAccount selectedAccount = (IAccount) params[1];
            AccountEnableListener listener = (AccountEnableListener) params[2];
            String token = ((PhoenixAccount) selectedAccount).getUserData(PhoenixAccount.refreshTokenKey);
            // Without a refresh token, SSO is attempted first; its outcome is judged only by the
            // session check that follows.
            if (TextUtils.isEmpty(token)) {
                SSOManager ssoManager = new SSOManager();
                ssoManager.performSso(context, selectedAccount, false);
            }
            // There are three outcomes: an invalid session reports GENERAL_ERROR, an existing
            // access token reports success at once, and otherwise the ID token is exchanged and
            // the wrapped listener is reached through AccountEnableTokenListener.
            if (!((PhoenixAccount) selectedAccount).isSessionValid()) {
                listener.onError(AccountEnableListener.AccountEnableError.GENERAL_ERROR);
            } else if (((PhoenixAccount) selectedAccount).hasAccessToken()) {
                listener.onSuccess();
            } else {
                final DelegatingAccountEnableListener interceptor = new DelegatingAccountEnableListener(listener);
                AuthConfig config = new AuthConfig(context);
                final String deviceSecret = ((PhoenixAccount) selectedAccount).getDeviceSecret();
                AuthHelper.exchangeIdToken(context, (PhoenixAccount)selectedAccount, config, deviceSecret, new com.quatador.mobile.platform.phoenix.core.AccountEnableTokenListener((PhoenixAccount)selectedAccount, context, interceptor));
            }
            return null;
        }
    }

    @Override
    public void onNoAccountsFound() {
        this.finish();
    }

    /**
     * The first argument is passed to setResult as the result code, and the end event is logged
     * before finishing.
     */
    public final void finishWithResult(int requestCode, Intent data) {
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_end", null);
        setResult(requestCode, data);
        finish();
    }

    @Override
    public void onAccountSelected(int position, IAccount account) {
        // The position is unused; only the user name is kept, so the account can be looked up
        // again after an unlock.
        selectedUserName = account.getUserName();

        if (AppLockHelper.getInstance().isAccountLockEnabled(AccountPickerActivity.this)) {
            AppLockHelper appLockHelper = AppLockHelper.getInstance();
            // account lock is on: unlock with a credential prompt first
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AccountPickerAuthCallback callback = new AccountPickerAuthCallback(AccountPickerActivity.this, AccountPickerActivity.this);
                appLockHelper.showBiometricCredentialPrompt(AccountPickerActivity.this, callback);
            } else {
                appLockHelper.showDeviceCredentialPrompt(AccountPickerActivity.this, 10000);
            }
        } else {
            selectAccount(account);
        }
    }

    @Override
    public void onAddAccount() {
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_start", null);
        // A spec ID passed to this activity is forwarded to sign-in. OriginData marks the sign-in
        // as started from the picker, and request code 9001 routes its result back to
        // onActivityResult.
        String specId = getIntent().getStringExtra("specIdPassThrough");
        Intent i;
        if (specId != null) {
            // pass through specID if present
            i = new Auth.SignIn().setSpecId(specId).build(this);
        } else {
            i = new Auth.SignIn().build(this);
        }
        i.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "account_picker");
        startActivityForResult(i, 9001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For sign-in (9001), success finishes at once with sign-in's own result data. A cancel or
        // a 9001 result code finishes only when no accounts are listed; otherwise the picker stays
        // open for another choice.
        if (requestCode == 9001) {
            if (resultCode == RESULT_OK) {
                AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_success", null);
                finishWithResult(RESULT_OK, data);
            } else if (resultCode == RESULT_CANCELED) {
                AnalyticsLogger.logEvent("phnx_account_picker_sign_in_cancel", null);
                if (adapter.getAccountCount() == 0) {
                    finishWithResult(resultCode, null);
                }
            } else if (resultCode == 9001) {
                AnalyticsLogger.logEvent("phnx_account_picker_sign_in_error", null);
                if (adapter.getAccountCount() == 0) {
                    finishWithResult(resultCode, null);
                }
            }
        } else if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                final AuthManager accountManager = (AuthManager) AuthManager.getInstance(this);
                IAccount account = accountManager.getAccountByUsername(selectedUserName);
                selectAccount(account);
            }
        }
    }

    /**
     * Same sign-in flow as onAddAccount, but with the telephone as the login hint and without the
     * spec-ID pass-through.
     */
    public void onSignInWithLoginHint(String telephone) {
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_start", null);
        Intent i = new Auth.SignIn().setLoginHint(telephone).build(this);
        i.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "account_picker");
        startActivityForResult(i, 9001);
    }

    public void safeDismissProgressDialog() {
        // Dismissing is skipped while the activity is finishing or when no dialog is showing.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        // The dialog is created once, made non-cancelable by outside touches, and reused
        // afterwards. Nothing is shown while the activity is finishing.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = CustomDialogHelper.generateProgressDialog(AccountPickerActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }
    }
}
