// Stand-in for Google Play services vision (com.google.android.gms.vision.barcode.Barcode): one decoded barcode.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int QR_CODE = 256;

    public int format;
    public String rawValue;
    public String displayValue;

}
