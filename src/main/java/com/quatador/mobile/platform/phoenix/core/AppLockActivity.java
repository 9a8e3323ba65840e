/*
 * Keeps a lock screen in front of the app while any account has app lock on. It asks for biometric
 * or device credentials and finishes once nothing is locked. onCreate fills the texts, wires a
 * retry button and a back handler, then prompts automatically at most once per lock, guarded by
 * waitingForCredential. That flag survives recreation through the saved state. onActivityResult
 * clears the lock after a successful device-credential prompt, and onResume closes the screen
 * whenever no account is locked.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.VisibleForTesting;

public class AppLockActivity extends BasePhoenixActivity {

    @VisibleForTesting
    public OnBackPressedCallback backPressedCallback;
    public AppLockHelper appLockHelper;
    public static final int STATE_NONE = 0;

    /**
     * Set when the automatic prompt opens, so that a recreated activity, for example after
     * rotation, does not open a second one.
     */
    public boolean waitingForCredential = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_waiting_for_credential", waitingForCredential);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before super.onCreate, so the flag is already in place for the automatic
            // prompt check below.
            waitingForCredential = savedInstanceState.getBoolean("is_waiting_for_credential");
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phoenix_app_lock);
        appLockHelper = AppLockHelper.getInstance();

        CharSequence appName = AccountUtils.getAppLabel(this);

        ((TextView) findViewById(R.id.app_lock_title)).setText(getString(R.string.phoenix_app_lock_message, appName));
        ((TextView) findViewById(R.id.app_lock_desc)).setText(getString(R.string.phoenix_app_lock_desc, appName));

        findViewById(R.id.app_lock_button).setOnClickListener(view -> {
            // The biometric prompt runs from Android Q (API 29) on. Older builds get the
            // device-credential prompt with request code 100.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AppLockHelper.showBiometricCredentialPrompt(this, new AppLockAuthCallback(this));
                return;
            }
            AppLockHelper.showDeviceCredentialPrompt(this, 100);
        });

        // Back presses are swallowed with a toast while any account is locked, so the user cannot
        // leave without authenticating.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (appLockHelper.isAnyAccountLocked(AppLockActivity.this)) {
                    Toast.makeText(AppLockActivity.this, R.string.phoenix_app_lock_authentication_required, Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // In multi-window mode no prompt opens automatically; the user can still start one with
        // the button.
        if (isInMultiWindowMode()) {
            return;
        }

        if (appLockHelper.isAnyAccountLocked(this) && !waitingForCredential) {
            waitingForCredential = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                appLockHelper.showBiometricCredentialPrompt(this, new AppLockAuthCallback(this));
            } else {
                // the result arrives in onActivityResult with request code 100
                appLockHelper.showDeviceCredentialPrompt(this, 100);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled prompt, leaves the flag set and the screen open,
        // and the button allows a retry.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            AnalyticsLogger.logEvent("phnx_app_lock_resolved", null);

            waitingForCredential = false;

            AppLockHelper.setAppLockEnabledForAccounts(getApplicationContext(), false);

            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from a prompt, and closes the screen once no
        // account is locked.
        if (!appLockHelper.isAnyAccountLocked(this)) {
            finish();
        }
    }

}
