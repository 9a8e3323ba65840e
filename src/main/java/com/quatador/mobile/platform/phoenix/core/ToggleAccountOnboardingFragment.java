/*
 * Supplies the first manage accounts onboarding page: a full-size, centered text view built in
 * code that explains the sign-in switch on each row. It keeps no state and takes no arguments.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Onboarding page 1 of manage accounts: the switch on each row signs that account in or out.
 */
public class ToggleAccountOnboardingFragment extends Fragment {

    public static ToggleAccountOnboardingFragment newInstance() {
        return new ToggleAccountOnboardingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Built from the inflater's context rather than inflated. Container is not used, because
        // the fragment manager attaches the returned view itself.
        TextView text = new TextView(inflater.getContext());
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        text.setGravity(Gravity.CENTER);
        // 18 sp follows the user's font scale and matches the remove-account onboarding page.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setText(R.string.phoenix_accessibility_account_switch_in_manage_account);
        return text;
    }
}
