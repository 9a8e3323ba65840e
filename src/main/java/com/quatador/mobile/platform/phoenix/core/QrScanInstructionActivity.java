/*
 * Builds the QR sign-in instructions screen in code: one padded text view holding the instructions
 * string, which closes the screen when tapped.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Explains how to sign in by QR code; opened from the instruction link of {@link QrScannerActivity}.
 */
public class QrScanInstructionActivity extends BasePhoenixActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView instructions = new TextView(this);
        // Converts 24 dp to pixels for the screen's density, e.g. 48 px at a density of 2.0; the
        // cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        instructions.setPadding(padding, padding, padding, padding);
        instructions.setText(R.string.phoenix_qr_scan_instructions);
        instructions.setOnClickListener(v -> finish());
        setContentView(instructions);
    }
}
