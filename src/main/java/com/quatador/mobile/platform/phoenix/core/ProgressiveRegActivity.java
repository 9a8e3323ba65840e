/*
 * Shows the phone-number hint picker once when the activity is created. It then starts a sign-up
 * flow with spec phoneregwithnodata that carries the picked number as a custom query parameter.
 * Finally it passes that flow's result back to its own caller and finishes. The shown flag is
 * saved in the instance state, so a recreated activity does not launch the picker a second time.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.HashMap;

public class ProgressiveRegActivity extends BasePhoenixActivity {

    public PhoneNumberHintProvider phoneSelectorHelper;
    public boolean isPhoneSelectorShown;

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations, so closing shows no transition.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2777 is the picker request started in onCreate; for any other code this method reacts
        // only to the sign-up request code.
        if (requestCode != 2777) {
            if (requestCode == DL_PROGRESSIVE_REG_REQ_CODE) {
                this.setResult(resultCode, data);
                this.finish();
            }
        } else {
            // A picker result other than RESULT_OK or 1001 ends the activity without starting
            // sign-up.
            if (resultCode != Activity.RESULT_OK && resultCode != 1001) {
                finish();
            } else {

                HashMap extraParams = androidx.compose.foundation.u_2.f("phone", PhoneNumberHintProvider.extractCredentialId(requestCode, data));

                String specId = "phoneregwithnodata";
                Auth.AuthBuilder builder = new Auth.SignUp().setSpecId(specId);
                builder.customQueryParams = extraParams;

                Intent progressiveRegIntent = builder.build(this);
                // The sign-up result comes back under DL_PROGRESSIVE_REG_REQ_CODE and is passed on
                // unchanged before finishing.
                this.startActivityForResult(progressiveRegIntent, DL_PROGRESSIVE_REG_REQ_CODE);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.prog_reg_activity);

        if (savedInstance != null) {
            isPhoneSelectorShown = savedInstance.getBoolean(PHONE_SELECTOR_SHOWN_KEY);
        }

        // Set before launching, so a failed launch is not retried on recreation either.
        if (!isPhoneSelectorShown) {
            isPhoneSelectorShown = true;
            phoneSelectorHelper = new PhoneNumberHintProvider(this);
            try {
                IntentSender intentSender = phoneSelectorHelper.hintIntent.getIntentSender();
                // Request code 2777 here is the one onActivityResult matches for the picker
                // result.
                phoneSelectorHelper.activity.startIntentSenderForResult(intentSender, 2777, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        outBundle.putBoolean(PHONE_SELECTOR_SHOWN_KEY, isPhoneSelectorShown);
        super.onSaveInstanceState(outBundle);
    }

    private static final int DL_PROGRESSIVE_REG_REQ_CODE = 9004;

    private static final String PHONE_SELECTOR_SHOWN_KEY = "saved_is_phone_selector_shown";
}
