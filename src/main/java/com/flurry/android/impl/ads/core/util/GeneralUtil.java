package com.flurry.android.impl.ads.core.util;

import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Small helpers of the ads module: string hashing, stream copying and closing, thread checks. */
public final class GeneralUtil {
    private GeneralUtil() {
    }

    /** 64-bit polynomial hash of the string's characters (seed 1125899906842597, factor 31). */
    public static long hash64(String str) {
        long hash = 1125899906842597L;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            hash = 31 * hash + str.charAt(i);
        }
        return hash;
    }

    /** Copies everything left in the input to the output; returns the number of bytes copied. */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    /** Closes quietly; null is ignored. */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /** Throws when called off the main thread. */
    public static void ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread!");
        }
    }
}
