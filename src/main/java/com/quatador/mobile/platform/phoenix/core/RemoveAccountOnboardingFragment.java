/*
 * Supplies the second manage accounts onboarding page as one text view built in code, with no
 * layout file. newInstance creates it without arguments, so the page keeps no state.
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
 * Onboarding page 2 of manage accounts: Edit lets the user remove accounts from the device.
 */
public class RemoveAccountOnboardingFragment extends Fragment {

    public static RemoveAccountOnboardingFragment newInstance() {
        return new RemoveAccountOnboardingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        // Fills the parent so the centered text sits in the middle of the page rather than at its
        // top.
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        text.setGravity(Gravity.CENTER);
        // Given in sp, so the 18 scales with the user's font size setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setText(R.string.phoenix_manage_accounts_remove_tooltip);
        return text;
    }
}
