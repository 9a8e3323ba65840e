package com.yahoo.mobile.client.android.newsabu.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.quatador.mobile.privacy.PrivacyLink;
import com.quatador.mobile.privacy.PrivacySettingsFragment;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.fragment.ExperimentSettingsFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.settings.SettingsFragment;

/**
 * Hosts the app's settings (SettingsFragment, a framework preference fragment) full screen, or,
 * with "key_type" TYPE_PRIVACY, the privacy settings. Dialogs and sub-pages of the settings are
 * added on its support fragment manager.
 */
public class SettingsActivity extends AppCompatActivity {

    public static final String KEY_TYPE = "key_type";

    public static final int TYPE_SETTINGS = 0;

    public static final int TYPE_PRIVACY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getIntExtra(KEY_TYPE, TYPE_SETTINGS) == TYPE_PRIVACY) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PrivacySettingsFragment(), "PrivacySettingsFragment")
                    .commit();
        } else if ("com.yahoo.android.newsabu.action.preference.experiments".equals(getIntent().getAction())) {
            // SettingsFragment's "experiments" entry opens this activity with that action.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ExperimentSettingsFragment(), "ExperimentSettingsFragment")
                    .commit();
        } else {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment(), "SettingsFragment")
                    .commit();
        }
    }

    /**
     * Opens the privacy dashboard for the signed-in account (or the device when signed out).
     */
    public void handlePrivacyDashboardClicked() {
        PrivacyLink.PrivacyDashboardIntentBuilder builder = new PrivacyLink.PrivacyDashboardIntentBuilder();
        HomerunAccountManager accountManager = HomerunAccountManager.getInstance();
        String username = accountManager.getUsername();
        if (username != null) {
            builder.loginHint(username);
        }
        IAccount account = accountManager.getAccount();
        if (account != null) {
            builder.privacyAccount(account);
            String brand = account.getBrand();
            if (brand != null) {
                builder.brand(brand);
            }
        }
        startActivity(builder.build(this));
    }
}
