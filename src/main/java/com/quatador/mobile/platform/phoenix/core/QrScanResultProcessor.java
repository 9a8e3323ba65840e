package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Detector processor that hands the first decoded QR value back to QrScannerActivity as its
 * result, then finishes the activity.
 */
public final class QrScanResultProcessor implements Detector.Processor<Barcode> {
    public final QrScannerActivity activity;

    public QrScanResultProcessor(QrScannerActivity activity) {
        this.activity = activity;
    }

    /**
     * Release resources used by this class.
     */
    @Override
    public final void release() {
        // No-op for this implementation.
    }

    /**
     * Gets decoded QR code(s), and return the value back to QrScannerActivity. If there's no decoded QR code,
     * nothing is returned. If there are more than one decoded QR codes, only process the first one and ignore others.
     */
    @Override
    public final void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> qrCodes = detections.getDetectedItems();
        // The empty-message string acts as a sentinel. qrCode keeps it unless the first detection
        // is non-null and supplies its displayValue.
        String qrCode = activity.getResources().getString(R.string.outofband_qr_empty_message);
        if(qrCodes.size() > 0) {

            Barcode barcode = qrCodes.valueAt(0);

            if (barcode != null) {
                qrCode = barcode.displayValue;
            }
        }

        // Only a value that differs from the sentinel ends the activity. With no usable detection
        // the scanner stays open.
        if (!qrCode.equals(activity.getResources().getString(R.string.outofband_qr_empty_message))) {
            Intent intent = new Intent();
            intent.putExtra("barcode", qrCode);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
