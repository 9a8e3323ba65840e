/*
 * Registers the device for a signed-in account by posting a JSON description of the device and app
 * to the account host's devices/apps endpoint. doInBackground collects device, push and network
 * details off the main thread and hands the body to registerDevice. registerDevice looks the
 * account up, waits on its token and posts. A 401 or 403 triggers one credential refresh, whose
 * callback calls registerDevice again with retries off, so one run makes at most two posts.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationManagerCompat;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceRegistrationTask extends AsyncTask<Object, Void, Void> {
    /**
     * The URL is built from https, the auth config's host and the fixed encoded path, then passed
     * through BaseUri's builder with the context before being turned into a string.
     */
    public static String buildDeviceAppsUrl(Context context, AuthConfig authConfig) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(authConfig.host);
        return new BaseUri(builder.appendEncodedPath(Uri.parse("api/v3/users/@me/devices/apps").getEncodedPath())).Builder(context).build().toString();
    }

    @Override // android.os.AsyncTask
    public final Void doInBackground(Object... params) {
        String countryCode;
        Context context = (Context) params[0];
        String userName = (String) params[1];
        boolean pushExpected = ((Boolean) params[2]).booleanValue();
        Object accountTypeParam = params[3];
        String accountType = accountTypeParam instanceof String ? (String) accountTypeParam : "";
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        String pushToken = authManager.getPushToken();
        JSONObject jSONObject = new JSONObject();
        // If a put throws JSONException the remaining fields are skipped, and whatever was already
        // added is still sent.
        try {
            jSONObject.put("src", "androidphnx");
            jSONObject.put("srcv", "8.41.0");
            jSONObject.put("deviceId", GlobalUtils.DeviceInfoUtils.getDeviceId(context));
            jSONObject.put("deviceType", GlobalUtils.DeviceInfoUtils.getDeviceType());
            jSONObject.put("deviceName", GlobalUtils.DeviceInfoUtils.getDeviceName(context));
            jSONObject.put("pushToken", pushToken);
            jSONObject.put("appId", context.getPackageName());
            jSONObject.put("pushEnabled", NotificationManagerCompat.from(context).areNotificationsEnabled());
            jSONObject.put("cameraEnabled", UiUtils.hasCameraPermission(context));
            jSONObject.put("pushExpected", pushExpected);
            // The operator string is the mobile country code (its first three digits) followed by
            // the network code. For example "31026" gives country "310" and network "26"; an empty
            // string gives "" for both.
            String networkOperator = ((TelephonyManager) context.getSystemService("phone")).getNetworkOperator();
            jSONObject.put("mobileNetworkCode", TextUtils.isEmpty(networkOperator) ? "" : networkOperator.substring(3));
            String networkOperator2 = ((TelephonyManager) context.getSystemService("phone")).getNetworkOperator();
            if (TextUtils.isEmpty(networkOperator2)) {
                countryCode = "";
            } else {
                countryCode = networkOperator2.substring(0, 3);
            }
            jSONObject.put("mobileCountryCode", countryCode);
            jSONObject.put("os_v", GlobalUtils.DeviceInfoUtils.getOsVersion());
            jSONObject.put("deviceBrand", GlobalUtils.DeviceInfoUtils.getDeviceBrand());
            jSONObject.put("deviceManufacturer", GlobalUtils.DeviceInfoUtils.getDeviceManufacturer());
            jSONObject.put("deviceModel", GlobalUtils.DeviceInfoUtils.getDeviceModel());
        } catch (JSONException unused) {
        }
        // The first attempt allows one retry on an auth error.
        registerDevice(context, userName, accountType, jSONObject.toString(), true);
        return null;
    }

    @VisibleForTesting
    public final void registerDevice(Context context, String userName, String accountType, String requestBody, boolean retryOnAuthError) {
        AuthConfig authConfig = AccountConnectors.INSTANCE.obtainAccountProvider(context, accountType);
        PhoenixAccount phoenixAccount = (PhoenixAccount) ((AuthManager) AuthManager.getInstance(context)).getAccount(userName);
        // If the account is no longer present, registration ends without a request.
        if (phoenixAccount == null) {
            return;
        }
        // The token wait runs before getRequestHeaders, so the headers are read only after it
        // returns.
        phoenixAccount.waitIfExpiringWithin(context, 0L);
        try {
            AccountNetworkAPI.getInstance(context).postJson(context, buildDeviceAppsUrl(context, authConfig), phoenixAccount.getRequestHeaders(context), requestBody);
        } catch (HttpConnectionException e) {
            int respCode = e.getRespCode();
            // A retry happens only for 401 or 403, and only while retryOnAuthError is set; any
            // other HTTP error ends registration here.
            if (retryOnAuthError && (403 == respCode || 401 == respCode)) {
                AccountConnectors.INSTANCE.obtainAccountProvider(context, accountType);
                PhoenixAccount phoenixAccount2 = (PhoenixAccount) ((AuthManager) AuthManager.getInstance(context)).getAccount(userName);
                if (phoenixAccount2 == null) {
                    return;
                }
                // The refresh callback re-enters registerDevice with retryOnAuthError false, so a
                // second auth failure stops at the check above.
                phoenixAccount2.exchangeIdentityCredentials(context, new RefreshRetryCallback(this, context, userName, accountType, requestBody), true);
            }
        }
    }
}
