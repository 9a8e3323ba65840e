package com.quatador.mobile.analytics.partner;

import android.content.Context;
import android.util.Log;

import com.quatador.mobile.analytics.Config;

/**
 * Holds the partner code of a partner (preinstalled) build of the app, once per process.
 * The code comes from the "analytics.partner.code" setting; without it there is no partner and
 * partnerCode stays null.
 */
public final class PartnerManager {
    private static final String TAG = "PartnerManager";
    private static final String PARTNER_CODE_SETTING = "analytics.partner.code";
    private static volatile PartnerManager instance;

    private final String partnerCode;

    private PartnerManager(Context context, Config.LogLevel logLevel) {
        String code = System.getProperty(PARTNER_CODE_SETTING);
        partnerCode = (code == null || code.trim().isEmpty()) ? null : code.trim();
        if (logLevel == Config.LogLevel.VERBOSE) {
            Log.d(TAG, partnerCode == null ? "No partner" : "Partner code: " + partnerCode);
        }
    }

    public static PartnerManager getInstance(Context context, Config.LogLevel logLevel) {
        if (instance == null) {
            synchronized (PartnerManager.class) {
                if (instance == null) {
                    instance = new PartnerManager(context, logLevel);
                }
            }
        }
        return instance;
    }

    /** The partner code, or null when this is no partner build. */
    public String getPartnerCode() {
        return partnerCode;
    }
}
