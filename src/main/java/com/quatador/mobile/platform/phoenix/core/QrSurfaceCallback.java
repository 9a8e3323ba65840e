/*
 * Ties the QR scanner's camera to the lifetime of its preview surface. The camera source starts
 * when the surface is created, if the CAMERA permission is granted, and stops when the surface is
 * destroyed.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

import java.io.IOException;

public final class QrSurfaceCallback implements SurfaceHolder.Callback {
    public final QrScannerActivity activity;

    public QrSurfaceCallback(final QrScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        QrScannerActivity qrscannerActivity = activity;
        // 0 is PackageManager.PERMISSION_GRANTED; without the permission nothing starts and no
        // error is shown.
        if (ContextCompat.checkSelfPermission(qrscannerActivity, "android.permission.CAMERA") == 0) {
            try {
                qrscannerActivity.cameraSource.start(holder);
            } catch (IOException e) {
                // A camera that fails to start is reported with the QR-not-supported error dialog.
                PhoenixDialogs.showTitledErrorDialog(qrscannerActivity, qrscannerActivity.getString(R.string.phoenix_qr_error_qr_not_supported_title), qrscannerActivity.getString(R.string.phoenix_qr_error_qr_not_supported_message));
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        activity.cameraSource.stop();
    }
}
