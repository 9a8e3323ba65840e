package com.yahoo.mobile.client.android.yvideosdk.util;

import android.location.Location;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.log.TinyLoggerBase;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class for XAuth url parameters
 */
@Deprecated
public class XAuthUtil {
    private static final String TAG = "XAuthUtil";

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String CHARSET_UTF8 = "UTF-8";
    private static final String XAUTH_KEY = "YVideoAPIXAuthKey";
    private static final String XAUTH_VERSION = "YVideoAPIXAuthVersion";

    private static Properties yVideoApiKeys;

    /**
     * Append the XAuth components in the Url.
     *
     * @param url          -- Url to append the params
     * @param guid         -- id signed as the uuid parameter
     * @param videoConfig  -- Video config files
     * @param lastLocation -- User's last known location
     * @return API endpoint with auth headers attached to it
     */
    public static String appendXAuthUrlParams(String url, String guid,
                                              OathVideoConfig videoConfig,
                                              Location lastLocation) {
        String xAuthUrl = url;
        // Any null input returns the url unchanged (null when url is null), with no XAuth
        // parameters appended.
        if (xAuthUrl == null || guid == null || videoConfig == null || lastLocation == null) {
            return xAuthUrl;
        }

        if (Uri.parse(xAuthUrl).getQuery() == null) {
            xAuthUrl += "?";
        } else {
            xAuthUrl += "&";
        }

        // Create and add the XAUTH url parameters to the API endpoint
        String xAuthDevId = null;
        String xAuthNonce = null;
        String xAuthTs = null;
        String xAuthSignature = null;


        xAuthDevId = videoConfig.getDevType();
        // A fresh random nonce and an epoch-millisecond timestamp are generated on every call.
        xAuthNonce = UUID.randomUUID().toString();
        xAuthTs = Long.toString(System.currentTimeMillis());
        // The signed string lists its keys alphabetically (dev_id, nonce, ts, uuid, v), and guid
        // is signed but never appended.
        String yVideoApiXAuthVersion = getXAuthAPIProperties()
                .getProperty(XAUTH_VERSION);
        //The string for generation signature
        String contentToHash = String.format("dev_id=%s&nonce=%s&ts=%s&uuid=%s&v=%s",
                xAuthDevId, xAuthNonce, xAuthTs, guid,
                yVideoApiXAuthVersion);
        try {
            // The Base64 output can contain '+', '/' and '=', so it is URL-encoded before going
            // into the query.
            xAuthSignature = calculateHMAC(contentToHash,
                    getXAuthAPIProperties().getProperty(XAUTH_KEY));
            //encode the signature
            xAuthSignature = URLEncoder.encode(xAuthSignature, CHARSET_UTF8);
        } catch (SignatureException e) {
            //Swallow the exception
            TinyLoggerBase.Companion.logE(TAG, "Exception on generating HMAC signature", e);
        } catch (UnsupportedEncodingException ue) {
            TinyLoggerBase.Companion.logE(TAG, "Error encoding signature", ue);
        }

        // Nonce, timestamp and version must be the exact values signed above, or the signature
        // will not match them.
        String stringToAppend = String.format("xauth_dev_id=%s&xauth_nonce=%s&xauth_ts=%s"
                        + "&xauth_v=%s&xauth_signature=%s&geo-position=%s",
                videoConfig.getDevType(),
                xAuthNonce, xAuthTs,
                getXAuthAPIProperties().getProperty(XAUTH_VERSION),
                xAuthSignature,
                constructGeoPositionValue(lastLocation));
        return xAuthUrl + stringToAppend;
    }

    /**
     * Generate the HmacSha1 signature
     *
     * @param hashedString - The string for creating signature
     * @param hmacKey      - The key used to sign the string
     * @return the generated signature
     * @throws SignatureException if the signature cannot be generated
     */
    public static String calculateHMAC(@NonNull String hashedString, @NonNull String hmacKey)
            throws SignatureException {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(hmacKey.getBytes(CHARSET_UTF8),
                    HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(secretKeySpec);
            // NO_WRAP keeps the Base64 result on one line without a trailing newline.
            return Base64.encodeToString(mac.doFinal(hashedString.getBytes(CHARSET_UTF8)),
                    Base64.NO_WRAP).trim();
        } catch (Exception e) {
            // Every failure, including an unknown algorithm, an invalid key or an encoding error,
            // is rethrown as SignatureException carrying the cause's text.
            throw new SignatureException("Failed to generate HMAC : " + e);
        }

    }

    /**
     * Builds the url encoded geo-position parameter value
     */
    private static String constructGeoPositionValue(@NonNull Location location) {
        StringBuilder geoPosition = new StringBuilder();
        // Builds "lat;lon epu=accuracy", e.g. "37.5;-122.1 epu=10.0", which encodes to
        // "37.5%3B-122.1+epu%3D10.0".
        geoPosition.append(location.getLatitude()).append(";")
                .append(location.getLongitude())
                .append(" ")
                .append("epu=")
                .append(location.getAccuracy());
        String encodedGeoPosition = null;
        try {
            encodedGeoPosition = URLEncoder.encode(geoPosition.toString(), CHARSET_UTF8);
        } catch (UnsupportedEncodingException uee) {
            //Swallow the exception
            TinyLoggerBase.Companion.logE(TAG, "Error encoding Geo-Position", uee);
        }
        // Returns null if encoding failed.
        return encodedGeoPosition;
    }

    /**
     * Cached after the first non-null lookup; a null result is fetched again on the next call.
     */
    private static Properties getXAuthAPIProperties() {
        if (yVideoApiKeys != null) {
            return yVideoApiKeys;
        }
        yVideoApiKeys = SapiMediaItemProviderConfig.getInstance().getAuthProperties();
        return yVideoApiKeys;
    }

}
