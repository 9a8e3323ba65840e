/*
 * Debug settings screen with three checkboxes loaded from an XML resource. A bucket flag and a
 * staging-environment flag are kept in SharedStore, and a card-view toggle switches the stream
 * style. onCreate sets each checkbox from its current value and routes changes to
 * onPreferenceChange, which saves the new value. Changing the staging flag also relaunches the app
 * in a new process, and leaving the screen resets ConfigManager.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.activity.MainControlActivity;
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.ConfigManager;
import com.yahoo.mobile.common.util.StreamStyleManager;

public class ExperimentSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    private static final String TAG = ExperimentSettingsFragment.class.getSimpleName();

    private static final String KEY_BUCKET_ENABLE = "enable_bucket";
    private static final String KEY_CARD_VIEW = "cardview";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.experiment_settings);

        final CheckBoxPreference enableBucketPref = (CheckBoxPreference) findPreference(KEY_BUCKET_ENABLE);
		// The bucket flag reads as on when nothing is stored, while the staging flag below reads
		// as off.
		enableBucketPref.setChecked(SharedStore.getInstance().getBoolean(KEY_BUCKET_ENABLE, true));

		enableBucketPref.setOnPreferenceChangeListener(this);

        final CheckBoxPreference cardViewPref = (CheckBoxPreference) findPreference(KEY_CARD_VIEW);
        cardViewPref.setChecked(StreamStyleManager.isOpenCardView());
        cardViewPref.setOnPreferenceChangeListener(this);

        final CheckBoxPreference stagingPref = (CheckBoxPreference) findPreference("staging_environment");
        stagingPref.setChecked(SharedStore.getInstance().getBoolean("staging_environment", false));

        stagingPref.setOnPreferenceChangeListener(this);

        MessageSubscribeManager.getInstance().debug();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        // Returning true lets the checkbox keep its new state; an unknown key returns false, and
        // the change is rejected.
        if (KEY_BUCKET_ENABLE.equals(key)) {
            SharedStore.getInstance().setBoolean(key, (boolean) newValue);

            return true;
        } else if (KEY_CARD_VIEW.equals(key)) {
            // The card-view box is not stored here: checked picks the card style and unchecked the
            // thumbnail style, and onCreate reads the choice back through isOpenCardView.
            if (Boolean.TRUE.equals(newValue)) {
                StreamStyleManager.setStyleByUserChange(R.id.menu_item_stream_style_card);
            } else {
                StreamStyleManager.setStyleByUserChange(R.id.menu_item_stream_style_thumbnail);
            }
            return true;
        } else if ("staging_environment".equals(key)) {
            // The new value is saved before the restart is scheduled, so the next process reads
            // it.
            SharedStore.getInstance().setBoolean(key, (boolean) newValue);

            // Schedule a relaunch of the main activity, then kill the process
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 500 ms, an alarm is set to open MainControlActivity 1.5 seconds later,
                    // and the process then exits with status 2. The alarm fires after the exit and
                    // starts the app fresh.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MainControlActivity.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(),0, intent, 0);
                    AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    am.set(AlarmManager.RTC, System.currentTimeMillis() + 1500, pendingIntent);

                    System.exit(2);
                }
            }, 500);

            return true;
        }

		return false;
	}

    @Override
    public void onStop() {
        super.onStop();
        // Runs every time the screen stops, whether or not any setting changed.
        ConfigManager.getInstance(getActivity()).reset();
    }
}
