/*
 * Shows the accounts signed in to the app and lets the user add, remove, enable and disable them,
 * with the list rendered by ManageAccountsAdapter, which calls back into this activity through its
 * Callback methods. onCreate refuses to start unless a launch-gate flag is present, either from
 * the launch intent or from state saved by onSaveInstanceState. Sign-in runs as a separate
 * activity started with request code 9000, and the device-credential prompt for re-enabling a
 * locked account reports back under code 10000; onActivityResult routes both. Changes are tracked
 * in the added and removed lists and in the ViewModel's accountChanged flag, and finish() returns
 * them to the caller only when that flag is set.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ManageAccountsActivity lets a user add, remove, enable and disable the accounts
 * signed in to the app.
 */
public class ManageAccountsActivity extends BasePhoenixActivity implements ManageAccountsAdapter.Callback, DialogInterface.OnDismissListener {
    public static final int DEFAULT_CODE = 0;

    /**
     * Obtained from ViewModelProvider in onCreate, so accountChanged and the dismiss flag survive
     * configuration changes while this activity instance is recreated.
     */
    public ManageAccountsViewModel viewModel;
    /**
     * Usernames signed in during this session; restored from saved state and never null after
     * onCreate, then returned by finish().
     */
    public ArrayList<String> addedAccounts;
    /**
     * Usernames removed during this session; a later sign-in of the same name takes it back out of
     * this list, so a name sits in at most one of the two lists after onActivityResult.
     */
    public ArrayList<String> removedAccounts;
    public ManageAccountsAdapter adapter;
    public ToolTipWindow toolTipWindow;
    public boolean editMode;
    protected MenuItem mEditMenuItem;
    public Toolbar toolbar;
    public Dialog progressDialog;
    public IAuthManager authManager;
    /**
     * Adapter position of the last toggled row, saved across recreation so a device-lock result
     * arriving later still finds the account; onDeviceLockResult reads accounts at position minus
     * one, so position 3 maps to accounts.get(2).
     */
    public int toggledAccountPosition;

    /**
     * Without the accountChanged flag no result is set, so the caller receives the platform
     * default result and no account lists.
     */
    @Override
    public void finish() {
        AnalyticsLogger.logEvent("phnx_manage_accounts_end", null);
        if (viewModel.hasAccountChanged()) {
            Intent result = new Intent();
            result.putExtra(Results.KEY_ACCOUNT_CHANGE_RESULT, Results.RESULT_ACCOUNT_CHANGED);
            result.putStringArrayListExtra(Results.KEY_REMOVED_ACCOUNTS_LIST, removedAccounts);
            result.putStringArrayListExtra(Results.KEY_ADDED_ACCOUNTS_LIST, addedAccounts);
            setResult(RESULT_OK, result);
        }
        super.finish();
    }

    public ManageAccountsOnboardingView getManageAccountsOnboardingView() {
        return new ManageAccountsOnboardingView();
    }

    /**
     * Does nothing when the launching code never supplied a ResultReceiver; otherwise sends the
     * code with the username under the key "username".
     */
    public final void sendResultToReceiver(final int code, String userName) {
        if (viewModel.resultReceiver != null) {
            final Bundle result = new Bundle();
            result.putString("username", userName);
            viewModel.resultReceiver.send(code, result);
        }
    }

    public final void refreshAdapter() {
        adapter.loadAccounts();
    }

    /**
     * Handles the result of the device-credential prompt started in onAccountToggled. On success
     * the toggled account is re-enabled by refreshing its access token with its stored refresh
     * token, with AccountEnableTokenListener passing the outcome to EnableAccountListener; on
     * failure only the toggled row is rebound so it shows the account's unchanged state.
     */
    @VisibleForTesting
    public final void onDeviceLockResult(final int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            viewModel.setAccountChanged(true);
            IAccount account = (IAccount) adapter.accounts.get(toggledAccountPosition - 1);
            showProgressDialog();
            PhoenixAccount phoenixAccount = (PhoenixAccount) account;
            EnableAccountListener enableListener = new EnableAccountListener(this, account);
            AuthHelper.refreshAccessToken(this, phoenixAccount, new AuthConfig(this), phoenixAccount.getRefreshToken(),
                    new AccountEnableTokenListener(phoenixAccount, this, enableListener));
            AnalyticsLogger.logEvent("phnx_manage_accounts_device_lock_result_ok", null);
        } else {
            adapter.notifyItemChanged(toggledAccountPosition);
            AnalyticsLogger.logEvent("phnx_manage_accounts_device_lock_result_not_ok", null);
        }
    }

    /**
     * The tooltip is anchored to the toolbar, its text is parsed as HTML and its vertical offset
     * comes from an integer resource.
     */
    public final void showEditTooltip() {
        final String toolTipMessage =
                getResources().getString(R.string.phoenix_manage_accounts_edit_tooltip);
        final int yOffset =
                getResources().getInteger(R.integer.phoenix_manage_account_edit_tooltip_offset);
        toolTipWindow.showToolTip(toolbar, "Edit",
                Html.fromHtml(toolTipMessage), yOffset);
    }

    @Override
    public void onAccountAlertClick(final String userName) {
        PhoenixDialogs.showInvalidAccountDialog(this, userName);
    }

    @Override
    public void onAccountInfoClick(final IAccount account) {
        startActivity(new IntentBuilder.AccountInfoActivityIntent(account.getUserName()).build(this));
    }

    /**
     * An account that has an access token and is active is being turned off, and anything else is
     * being turned on. Turning off needs the network: offline, a dialog is shown and the adapter
     * reloaded to undo the switch on screen; online, the update runs on the shared thread pool
     * with the revoke listener receiving the outcome. Turning on with account lock enabled first
     * asks the user to authenticate: a biometric-or-credential prompt on API 29 and later, or a
     * device-credential prompt whose result returns under request code 10000.
     */
    @Override
    public void onAccountToggled(final int position, IAccount account, Runnable onComplete) {
        // Marks the change so that finish() reports it to the caller
        viewModel.setAccountChanged(true);
        // Stored before any prompt is shown because onDeviceLockResult locates the account from
        // this position after the prompt returns.
        toggledAccountPosition = position;
        PhoenixAccount phoenixAccount = (PhoenixAccount) account;
        if (phoenixAccount.hasAccessToken() && account.isActive()) {
            if (!AccountNetworkAPI.isNetworkAvailable(this)) {
                PhoenixDialogs.showNoInternetDialog(this, getString(R.string.phoenix_unable_to_turn_off_account));
                refreshAdapter();
            } else {
                showProgressDialog();
                ManageAccountsRevokeListener revokeListener = new ManageAccountsRevokeListener(this, account, onComplete);
                ThreadPoolExecutorSingleton
                        .getInstance()
                        .execute(new com.google.firebase.database.ktx.AccountUpdateRunnable(this, 1, account, revokeListener));
            }
        } else {
            if (AppLockHelper.getInstance().isAccountLockEnabled(this)) {
                AppLockHelper appLockHelper = AppLockHelper.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    appLockHelper.showBiometricCredentialPrompt(this, new BiometricAuthCallback(this));
                } else {
                    appLockHelper.showDeviceCredentialPrompt(this, 10000);
                }
            } else {
                showProgressDialog();
                EnableAccountListener enableListener = new EnableAccountListener(this, account);
                AuthHelper.refreshAccessToken(this, phoenixAccount, new AuthConfig(this), phoenixAccount.getRefreshToken(),
                        new AccountEnableTokenListener(phoenixAccount, this, enableListener));
            }
        }
    }

    /**
     * Request 9000 is the sign-in launched by onSignInWithLoginHint and 10000 the
     * device-credential prompt; any other code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9000:
                if (resultCode == Activity.RESULT_OK) {
                    // Marks the change so that finish() reports it to the caller
                    viewModel.setAccountChanged(true);
                    String accountUserName;
                    accountUserName = data.getStringExtra("username");
                    if (accountUserName != null) {
                        // Keeps the two lists disjoint: with removedAccounts = [a], signing in a
                        // again leaves removedAccounts = [] and addedAccounts = [a], and a
                        // repeated sign-in of a adds no duplicate.
                        if (removedAccounts.contains(accountUserName)) {
                            removedAccounts.remove(accountUserName);
                        }
                        if (!addedAccounts.contains(accountUserName)) {
                            addedAccounts.add(accountUserName);
                        }
                        refreshAdapter();
                        // Code 9002 tells the ResultReceiver, when one was supplied, that this
                        // username was signed in.
                        sendResultToReceiver(9002, data.getStringExtra("username"));
                        AccountUtils.setCurrentAccount(getApplicationContext(), accountUserName);
                    }
                    AnalyticsLogger.logEvent("phnx_manage_accounts_sign_in_success", null);
                    // Only closes the screen when the launching intent asked for dismissal via
                    // enableDismissOnAddAccount.
                    if (viewModel.shouldDismissOnAddAccount()) {
                        finish();
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    AnalyticsLogger.logEvent("phnx_manage_accounts_sign_in_cancel", null);
                    // The count is taken as zero when Util.isEmpty reports the adapter's list
                    // empty; cancelling sign-in with no accounts leaves nothing to manage, so the
                    // screen closes and reports a change.
                    if ((!Util.isEmpty(adapter.accounts) ? adapter.accounts.size() : 0) == 0) {
                        viewModel.setAccountChanged(true);
                        finish();
                    }
                } else if (resultCode == 9001) {
                    AnalyticsLogger.logEvent("phnx_manage_accounts_sign_in_error", null);
                }
                break;
            case 10000:
                onDeviceLockResult(resultCode);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onAddAccount() {
        onSignInWithLoginHint(null);
    }

    /**
     * The gate is read from saved state on recreation, where onSaveInstanceState always writes
     * true, and from the launch intent otherwise; without it the activity throws before any UI is
     * set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean launchGated;
        if (savedInstanceState != null) {
            launchGated = savedInstanceState.getBoolean("internal_launch_gate");
            toggledAccountPosition =
                    savedInstanceState.getInt("internal_toggled_account_position");
            removedAccounts = savedInstanceState.getStringArrayList(Results.KEY_REMOVED_ACCOUNTS_LIST);
            addedAccounts = savedInstanceState.getStringArrayList(Results.KEY_ADDED_ACCOUNTS_LIST);
            // Missing lists in saved state fall back to empty ones, so later code can use them
            // without null checks.
            if (removedAccounts == null) {
                removedAccounts = new ArrayList<>();
            }
            if (addedAccounts == null) {
                addedAccounts = new ArrayList<>();
            }
        } else {
            removedAccounts = new ArrayList<>();
            addedAccounts = new ArrayList<>();
            launchGated = getIntent().getBooleanExtra("internal_launch_gate", false);
        }

        if (!launchGated) {
            throw new UnsupportedOperationException("Please initialize ManageAccountsActivity via IntentBuilder.ManageAccountsActivity");
        }
        AnalyticsLogger.logEvent("phnx_manage_accounts_start", null);
        setContentView(R.layout.activity_manage_accounts);
        viewModel = new ViewModelProvider(this).get(ManageAccountsViewModel.class);
        // The dismiss flag and the ResultReceiver are read from the launch intent on every
        // creation, not only the first.
        viewModel.setShouldDismissOnAddAccount(
                getIntent().getBooleanExtra("dismiss_when_new_account_added", false));
        //noinspection deprecation
        viewModel.resultReceiver = getIntent().getParcelableExtra("com.quatador.mobile.platform.phoenix.core.ManageAccountsActivity.RESULT_RECEIVER_EXTRA");
        toolbar = findViewById(R.id.phoenix_toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 0));
        authManager = AuthManager.getInstance(this);
        toolTipWindow = new ToolTipWindow(this);
        RecyclerView recyclerView = findViewById(R.id.phoenix_manage_accounts_list);
        final boolean isQrScanningEnabled = PhoenixRemoteConfigManager.getInstance(this)
                .isFeatureEnabled(PhoenixRemoteConfigManager.Feature.QR_SCANNING);
        // The adapter's fields are all assigned before loadAccounts and setAdapter;
        // showSignInOptions follows the remote QR scanning feature flag.
        adapter = new ManageAccountsAdapter();
        adapter.tooltipShown = false;
        adapter.activity = this;
        adapter.showSignInOptions = isQrScanningEnabled;
        adapter.authManager = (AuthManager) authManager;
        adapter.loadAccounts();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manage_accounts_menu, menu);
        mEditMenuItem = menu.findItem(R.id.account_edit_accounts);
        return true;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        showEditTooltip();
    }

    /**
     * Called when the account list turns out empty; the change flag is set so finish() returns a
     * result to the caller.
     */
    @Override
    public void onNoAccountsFound() {
        viewModel.setAccountChanged(true);
        finish();
    }

    /**
     * Each press flips between edit and normal mode: editing hides the up arrow and retitles the
     * item to Done, and leaving restores both. The adapter is only updated and redrawn when its
     * own mode differs, and entering edit mode resets its tooltip flag. Items other than the edit
     * item return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.account_edit_accounts) {
            if (!editMode) {
                AnalyticsLogger.logEvent("phnx_manage_accounts_edit_accounts_start", null);
                editMode = true;
                this.getSupportActionBar()
                        .setDisplayHomeAsUpEnabled(false);
                mEditMenuItem.setTitle(getString(R.string.phoenix_manage_accounts_done));
                if (!adapter.editMode) {
                    adapter.editMode = true;
                    adapter.tooltipShown = false;
                    adapter.notifyDataSetChanged();
                }
                toolTipWindow.dismiss();
            } else {
                AnalyticsLogger.logEvent("phnx_manage_accounts_edit_accounts_end", null);
                editMode = false;
                this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mEditMenuItem.setTitle(getString(R.string.phoenix_manage_accounts_edit));
                if (adapter.editMode) {
                    adapter.editMode = false;
                    adapter.toolTipWindow.dismiss();
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onQrScannerClick() {
        startActivity(new IntentBuilder.QrActivityIntent().build(this));
    }

    /**
     * The network check comes first, so offline no confirmation dialog is shown and nothing is
     * logged as started. The approve button hands the position, account and dialog to
     * RemoveAccountClickListener, and cancelling only logs and closes.
     */
    @Override
    public void onRemoveAccount(final int position, IAccount account) {
        if (!AccountNetworkAPI.isNetworkAvailable(this)) {
            PhoenixDialogs.showNoInternetDialog(this, getString(R.string.phoenix_unable_to_remove_account));
            return;
        }
        AnalyticsLogger.logEvent("phnx_manage_accounts_edit_accounts_remove_start", null);
        final Dialog dialog = new Dialog(this);
        String title = getString(R.string.phoenix_remove_account_dialog_title);
        String text = getString(R.string.phoenix_remove_account_dialog, account.getUserName());
        String approveText = getString(R.string.phoenix_remove_account);
        String cancelText = getString(R.string.phoenix_cancel);

        CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, title, Html.fromHtml(text),
          approveText, new RemoveAccountClickListener(this, position, account, dialog),
          cancelText, view -> {
            AnalyticsLogger.logEvent("phnx_manage_accounts_edit_accounts_remove_cancel", null);
            dialog.dismiss();
          });

        if (!dialog.isShowing()) {
            // Touches outside do not close the dialog, so it ends through one of its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Reloads accounts and rebinds every row each time the screen returns to the foreground, so
     * rows reflect current account state.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAdapter();
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("internal_toggled_account_position", toggledAccountPosition);
        outState.putStringArrayList(Results.KEY_REMOVED_ACCOUNTS_LIST, removedAccounts);
        outState.putStringArrayList(Results.KEY_ADDED_ACCOUNTS_LIST, addedAccounts);
        // Written unconditionally so a recreated activity passes the launch-gate check in onCreate
        // even though the restored intent is not consulted for it.
        outState.putBoolean("internal_launch_gate", true);
    }

    /**
     * A null hint starts a plain sign-in, as onAddAccount does. The device id is sent as the
     * xphxattr query parameter, the origin extra marks the flow as coming from this screen, and
     * request code 9000 routes the result to onActivityResult.
     */
    public final void onSignInWithLoginHint(@Nullable String loginHint) {
        AnalyticsLogger.logEvent("phnx_manage_accounts_sign_in_start", null);
        Auth.SignIn signIn = new Auth.SignIn();
        if (loginHint != null) {
            signIn.setLoginHint(loginHint);
        }
        String did = GlobalUtils.DeviceInfoUtils.getDeviceId(getApplicationContext());
        final HashMap<String, String> QueryParams = new HashMap<>();
        QueryParams.put("xphxattr", did);
        Intent intent = signIn.setCustomQueryParams(QueryParams).createIntent(this);
        intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "manage_accounts");
        startActivityForResult(intent, 9000);
    }

    /**
     * The onboarding view is shown at most once: the preference defaults to true and is set to
     * false right after the view is shown, so every later start shows the edit tooltip instead.
     */
    @Override
    public void onStart() {
        super.onStart();
        final SharedPreferences sharedPreferences = this.getSharedPreferences("phoenix_preferences",
            Context.MODE_PRIVATE);
        final boolean shouldShowOnboarding =
            sharedPreferences.getBoolean("show_manage_accounts_onboarding",
                true);
        if (shouldShowOnboarding) {
            final ManageAccountsOnboardingView manageAccountsOnboardingView =
                getManageAccountsOnboardingView();
            manageAccountsOnboardingView.activity = this;
            manageAccountsOnboardingView.show(getSupportFragmentManager(), "");
            this.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("show_manage_accounts_onboarding", false)
                .apply();
        } else {
            showEditTooltip();
        }
    }

    /**
     * Closes the progress dialog and the tooltip so neither stays attached once the activity is no
     * longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        safeDismissProgressDialog();
        toolTipWindow.dismiss();
    }

    /**
     * The dialog is created lazily, so it may still be null here; nothing is done while the
     * activity is finishing.
     */
    public void safeDismissProgressDialog() {
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Creates the dialog once and reuses it on later calls; the outside-touch setting is applied
     * only at creation and carries over to reuse.
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = CustomDialogHelper.generateProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }
    }

    /**
     * Keys and values shared by the result intent built in finish() and by the saved instance
     * state; RESULT_ACCOUNT_CHANGED is the value stored under KEY_ACCOUNT_CHANGE_RESULT.
     */
    public static class Results {
        public static final String KEY_ACCOUNT_CHANGE_RESULT = "account_change_result";
        public static final String KEY_REMOVED_ACCOUNTS_LIST = "removed_accounts_list";
        public static final String KEY_ADDED_ACCOUNTS_LIST = "added_accounts_list";

        public static final int RESULT_ACCOUNT_CHANGED = 1;
    }

    /**
     * ViewModel associated with {@link ManageAccountsActivity}. This is used to retrieve persistent
     * states of a {@link ManageAccountsActivity} upon rotation of device.
     */
    public static class ManageAccountsViewModel extends ViewModel {
        /**
         * Reassigned from the launch intent in each onCreate; null when the caller supplied none,
         * which makes sendResultToReceiver a no-op.
         */
        public ResultReceiver resultReceiver;
        /**
         * Set by toggling, successful sign-in, cancelled sign-in with no accounts and an empty
         * account list; finish() returns a result only when it is true.
         */
        public boolean accountChanged;
        public boolean shouldDismissOnAddAccount;

        public boolean hasAccountChanged() {
            return accountChanged;
        }

        public void setAccountChanged(boolean accountChanged) {
            this.accountChanged = accountChanged;
        }

        public void setShouldDismissOnAddAccount(boolean shouldDismissOnAddAccount) {
            this.shouldDismissOnAddAccount = shouldDismissOnAddAccount;
        }

        public boolean shouldDismissOnAddAccount() {
            return shouldDismissOnAddAccount;
        }
    }
}
