/*
 * Portrait QR scanner in which a back-camera CameraSource feeds frames to a BarcodeDetector
 * limited to QR codes, whose results go to a QrScanResultProcessor. The camera starts in one of
 * two places. When the preview surface is created and permission is already held, surfaceCreated
 * starts it; otherwise onRequestPermissionsResult starts it after the user grants permission. The
 * camera stops when the surface is destroyed, and the camera and detector are both released in
 * onDestroy. An instruction overlay is shown on every resume unless the show_qr_instruction_flow
 * preference holds false.
 */
package com.quatador.mobile.platform.phoenix.core;

import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class QrScannerActivity extends BasePhoenixActivity {

    public static final int defaultMode = 0;

    public SurfaceView cameraView;
    public CameraSource cameraSource;
    public BarcodeDetector barcodeDetector;
    public ConstraintLayout instructionLayout;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(com.quatador.mobile.platform.phoenix.qrcore.R.layout.activity_qr_scanner);
        instructionLayout = findViewById(com.quatador.mobile.platform.phoenix.qrcore.R.id.qr_scan_instruction_layout);
        TextView instructionLink = findViewById(com.quatador.mobile.platform.phoenix.qrcore.R.id.qr_scan_instruction_link);
        cameraView = findViewById(com.quatador.mobile.platform.phoenix.qrcore.R.id.cameraView);
        ImageView closeBtn = findViewById(com.quatador.mobile.platform.phoenix.qrcore.R.id.close_qr_scanner);
        closeBtn.setOnClickListener(view -> finish());
        // Places the camera surface above any other regular SurfaceView in the window while
        // keeping it behind the window's own views, so the instruction overlay and close button
        // stay visible.
        cameraView.setZOrderMediaOverlay(true);

        barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();
        // The frame rate, preview size and autofocus are requests to CameraSource for the back
        // camera feeding the detector.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(24.0f)
                .setAutoFocusEnabled(true)
                .setRequestedPreviewSize(1920, 1024)
                .build();

        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Starts only if permission is already held; without it, starting is left to
                // onRequestPermissionsResult after a grant.
                if (ContextCompat.checkSelfPermission(QrScannerActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    try {
                        cameraSource.start(surfaceHolder);
                    } catch (IOException ie) {
                        // A start failure shows the not-supported dialog but leaves the activity
                        // open.
                        String title = getString(R.string.phoenix_qr_error_qr_not_supported_title);
                        String message = getString(R.string.phoenix_qr_error_qr_not_supported_message);
                        PhoenixDialogs.showTitledErrorDialog(QrScannerActivity.this, title, message);
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                return;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Stops the preview whenever the surface goes away; the camera is released only in
                // onDestroy.
                if (cameraSource != null) {
                    cameraSource.stop();
                }
            }
        });

        // Check the camera permission and prompt the user if it is required.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // Without permission the system prompt is requested and the prompt is logged.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, QR_CAMERA_PERMISSION_REQUEST_CODE);
            AnalyticsLogger.logEvent("phnx_qr_camera_permission_shown", null);
        }

        instructionLink.setOnClickListener(view -> {
            Intent intent = new Intent(this, QrScanInstructionActivity.class);
            startActivity(intent);
        });

        // Runs even before permission is granted; it runs again after a grant.
        setupBarcodeProcessor();
    }

    public final void setupBarcodeProcessor() {
        // A non-operational detector only triggers the error dialog; the processor is still
        // attached below.
        if (!barcodeDetector.isOperational()) {
            String title = getString(R.string.phoenix_qr_error_qr_not_supported_title);
            String message = getString(R.string.phoenix_qr_error_qr_not_supported_message);
            PhoenixDialogs.showTitledErrorDialog(this, title, message);
        }

        barcodeDetector.setProcessor(new QrScanResultProcessor(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == QR_CAMERA_PERMISSION_REQUEST_CODE) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                try {
                    // Starts on the current preview holder, which covers the case where
                    // surfaceCreated ran before the grant and skipped the start.
                    cameraSource.start(cameraView.getHolder());
                } catch (IOException ie) {
                    AnalyticsLogger.logEvent("phnx_qr_camera_permission_denied", null);
                    String title = getString(R.string.phoenix_qr_error_qr_not_supported_title);
                    String message = getString(R.string.phoenix_qr_error_qr_not_supported_message);
                    PhoenixDialogs.showTitledErrorDialog(this, title, message);
                }
                // setupBarcodeProcessor runs a second time here, repeating the operational check
                // and attaching another QrScanResultProcessor.
                setupBarcodeProcessor();
            } else {
                // User did not approve Camera permissions.
                Intent data = new Intent();
                // A denial sets RESULT_OK with an empty intent and shows the permission dialog;
                // the activity is not finished here.
                setResult(RESULT_OK, data);
                AnalyticsLogger.getInstance().logEventWithParams("phnx_qr_camera_permission_denied", null);
                String title = getString(R.string.phoenix_qr_error_camera_disabled_permission_title);
                String message = getString(R.string.phoenix_qr_error_camera_disabled_permission_message);
                PhoenixDialogs.showTitledErrorDialog(this, title, message);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferencesUtils.getPhoenixPreferences(this);
        // Defaults to true, so the overlay shows until false is stored under
        // show_qr_instruction_flow.
        boolean shouldShowInstruction = prefs.getBoolean("show_qr_instruction_flow", true);
        if (shouldShowInstruction) {
            instructionLayout.setVisibility(View.VISIBLE);
            instructionLayout.requestLayout();
        } else {
            instructionLayout.setVisibility(View.INVISIBLE);
            instructionLayout.requestLayout();
        }
    }

    @Override
    protected void onDestroy() {
        // Both objects are released here, after the surface callback has only stopped the camera.
        if (cameraSource != null) {
            cameraSource.release();
        }
        if (barcodeDetector != null) {
            barcodeDetector.release();
        }
        super.onDestroy();
    }

    /**
     * Request code sent with the camera permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int QR_CAMERA_PERMISSION_REQUEST_CODE = 123;
}
