/*
 * Settings screen for an account lock, an app lock and the app-lock timeout, with all state stored
 * through AppLockHelper. Turning a lock on applies at once. Turning one off first shows a device
 * credential prompt with request code 123 for the account lock or 234 for the app lock;
 * onActivityResult applies the off state on RESULT_OK and writes the lock back on otherwise.
 * onResume copies stored state into the switches, or forces everything off and disables it when
 * the device is secure but credential confirmation is unavailable.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

public class SecurityActivity extends BasePhoenixActivity {

    public static final int DEFAULT_INDEX = 0;
    public SwitchCompat accountSecuritySwitch;
    public SwitchCompat appSecuritySwitch;
    public RadioGroup timeoutIntervalGroup;
    public LinearLayout timeoutConfigLayout;
    public Toolbar toolbar;
    public AppLockHelper securityHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the listeners are attached, since every handler and onResume read it.
        securityHelper = AppLockHelper.getInstance();

        setContentView(R.layout.phoenix_security);
        toolbar = findViewById(R.id.phoenix_security_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> finish());

        accountSecuritySwitch = findViewById(R.id.account_security_switch);
        accountSecuritySwitch.setOnClickListener(view -> onAccountLockToggle(accountSecuritySwitch));

        appSecuritySwitch = findViewById(R.id.app_security_switch);
        appSecuritySwitch.setOnClickListener(view -> onAppLockToggled((SwitchCompat) view));

        timeoutConfigLayout = findViewById(R.id.phoenix_security_configure_timeout);
        timeoutIntervalGroup = findViewById(R.id.phoenix_security_timeout_interval_group);
        // The listener receives this activity; the selected radio ids map back to intervals
        // through onSelectAppLockInterval.
        timeoutIntervalGroup.setOnCheckedChangeListener(new AppLockIntervalListener(this));

        AnalyticsLogger.getInstance().log("phnx_sec_settings_shown", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A secure device without credential confirmation cannot run the turn-off prompt. Both
        // locks are therefore cleared, the interval is reset to one minute, the controls are
        // disabled and hidden, and the state sync below is skipped.
        if (securityHelper.isDeviceSecure(this) && !securityHelper.isCredentialConfirmationAvailable(this)) {
            securityHelper.setAccountLock(this, false);
            securityHelper.setAppLock(this, false);
            securityHelper.setAppLockEnabledForAccounts(this, false);
            securityHelper.setAppLockInterval(this, TimeoutIntervals.ONE_MINUTE.value());
            accountSecuritySwitch.setEnabled(false);
            appSecuritySwitch.setEnabled(false);
            timeoutConfigLayout.setVisibility(View.GONE);
            timeoutIntervalGroup.setVisibility(View.GONE);
            return;
        }
        accountSecuritySwitch.setChecked(securityHelper.isAccountLockEnabled(this));
        appSecuritySwitch.setChecked(securityHelper.isAppLockEnabled(this));
        updateTimeoutVisibility();
    }

    public void onAccountLockToggle(SwitchCompat accountSecuritySwitch) {
        // The click has already flipped the switch, so on a device without a lock screen the
        // switch is set back to off after the dialog.
        if (!securityHelper.isDeviceSecure(this)) {
            PhoenixDialogs.showSecurityDialog(this);
            accountSecuritySwitch.setChecked(false);
            return;
        }

        // isChecked already holds the new state, so unchecked means the user is turning the lock
        // off. That change is stored only after the credential prompt returns.
        if (!accountSecuritySwitch.isChecked()) {
            // if account lock is being disabled, ensure the user is authorized
            securityHelper.showDeviceCredentialPrompt(this, 123);
        } else {
            AnalyticsLogger.logEvent("phnx_account_lock_on", null);
            securityHelper.setAccountLock(this, true);
        }
    }

    public void onAppLockToggled(SwitchCompat appLockSwitch) {
        if (!securityHelper.isDeviceSecure(this)) {
            PhoenixDialogs.showSecurityDialog(this);
            appLockSwitch.setChecked(false);
            return;
        }

        if (!appLockSwitch.isChecked()) {
            securityHelper.showDeviceCredentialPrompt(this, 234);
        } else {
            AnalyticsLogger.logEvent("phnx_app_lock_on", null);
            securityHelper.setAppLock(this, true);
            updateTimeoutVisibility();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On any result other than RESULT_OK, such as a cancelled prompt, the lock is stored as on
        // again. The following onResume re-syncs the switches from stored state.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case 123:
                    AnalyticsLogger.logEvent("phnx_account_lock_off", null);
                    securityHelper.setAccountLock(this, false);
                    break;
                case 234:
                    AnalyticsLogger.logEvent("phnx_app_lock_off", null);
                    securityHelper.setAppLock(this, false);
                    break;
                default: break;
            }
        } else {
            switch(requestCode) {
                case 123:
                    securityHelper.setAccountLock(this, true); break;
                case 234:
                    securityHelper.setAppLock(this, true); break;
                default: break;
            }
        }
    }

    @VisibleForTesting
    public final void updateTimeoutVisibility() {
        if(appSecuritySwitch.isChecked()) {
            timeoutConfigLayout.setVisibility(View.VISIBLE);

            long securityInterval = ((AuthManager) AuthManager.getInstance(this)).getAppLockInterval(this);
            timeoutIntervalGroup.check(TimeoutIntervals.get(securityInterval).viewId());
        } else {
            timeoutConfigLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reverse of updateTimeoutVisibility: the checked radio view id is mapped back to an interval
     * value, which is then stored.
     */
    public void onSelectAppLockInterval(int id) {
        long interval = TimeoutIntervals.lookup(id).value();
        securityHelper.setAppLockInterval(this, interval);
    }
}
