/*
 * Collects everything a config request sends and serializes it as the JSON request body. Two
 * public constructors feed one private one. The first is for setup requests, with no cookie store
 * and the caller's response type. The second takes the request type and cookie store and always
 * asks for the USER response. Reason code and GUID stay mutable, so they can be set after
 * construction and before getBody is called.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.content.Context;

import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

/** What a config request sends: the registered sdks, filters, device ids and why it is made. */
public class ParameterProvider {
    /**
     * Its name(), "ALL" or "USER", goes into the body's response field.
     */
    public enum ResponseType { ALL, USER }

    public final Context context;
    public final List<SdkInfo> sdkInfo;
    public final ResponseType responseType;
    public final String deviceId;
    public final String latestChangeIndex;
    public final Hashtable<String, String> filterData;
    public final String advertisingId;
    public final String androidId;
    public final CookieStore cookieStore;
    public final NetworkRequestType networkRequestType;
    private String reasonCode;
    /**
     * Null until setGuid is called, and a null value leaves the guid key out of the body.
     */
    private String guid;

    public ParameterProvider(Context context, List<SdkInfo> sdkInfo, ResponseType responseType, String deviceId,
            String latestChangeIndex, Hashtable<String, String> filterData, String advertisingId, String androidId,
            String reasonCode) {
        // Fixes the request type to SETUP and the cookie store to null.
        this(context, sdkInfo, responseType, deviceId, latestChangeIndex, filterData, advertisingId, androidId, null,
                NetworkRequestType.SETUP, reasonCode);
    }

    public ParameterProvider(Context context, List<SdkInfo> sdkInfo, String deviceId, String latestChangeIndex,
            Hashtable<String, String> filterData, String advertisingId, String androidId, CookieStore cookieStore,
            NetworkRequestType networkRequestType, String reasonCode) {
        // Requests built this way always get ResponseType.USER.
        this(context, sdkInfo, ResponseType.USER, deviceId, latestChangeIndex, filterData, advertisingId, androidId,
                cookieStore, networkRequestType, reasonCode);
    }

    private ParameterProvider(Context context, List<SdkInfo> sdkInfo, ResponseType responseType, String deviceId,
            String latestChangeIndex, Hashtable<String, String> filterData, String advertisingId, String androidId,
            CookieStore cookieStore, NetworkRequestType networkRequestType, String reasonCode) {
        this.context = context;
        this.sdkInfo = sdkInfo;
        this.responseType = responseType;
        this.deviceId = deviceId;
        this.latestChangeIndex = latestChangeIndex;
        this.filterData = filterData;
        this.advertisingId = advertisingId;
        this.androidId = androidId;
        this.cookieStore = cookieStore;
        this.networkRequestType = networkRequestType;
        this.reasonCode = reasonCode;
    }

    public ResponseType getResponseType() { return responseType; }

    public NetworkRequestType getNetworkRequestType() { return networkRequestType; }

    public CookieStore getCookieStore() { return cookieStore; }

    public String getReasonCode() { return reasonCode; }

    public void setReasonCode(String reasonCode) { this.reasonCode = reasonCode; }

    public void setGuid(String guid) { this.guid = guid; }

    public String getDI() { return deviceId; }

    public List<SdkInfo> getSdkInfo() { return sdkInfo; }

    public String getLatestChangeIndex() { return latestChangeIndex; }

    public Hashtable<String, String> getFilterData() { return filterData; }

    /** The request body: JSON. */
    public String getBody() {
        JSONObject body = new JSONObject();
        try {
            JSONObject sdks = new JSONObject();
            // Keys are sdk names, so two entries with the same name keep the later version.
            for (SdkInfo sdk : sdkInfo) sdks.put(sdk.name, sdk.version);
            body.put("sdks", sdks);
            // Copies the filters into a new map and nests them as an object with the same string
            // keys and values.
            body.put("filters", new JSONObject(new LinkedHashMap<>(filterData)));
            // org.json's put drops a key whose value is null, so an unset id, change index, reason
            // or guid is simply absent from the body rather than sent as null.
            body.put("di", deviceId);
            body.put("adid", advertisingId);
            body.put("androidId", androidId);
            body.put("changeIndex", latestChangeIndex);
            body.put("reason", reasonCode);
            body.put("guid", guid);
            body.put("response", responseType.name());
        } catch (JSONException e) {
            // values are strings and maps of strings
        }
        // If a put throws, the keys added before it are still returned and the later ones are
        // missing.
        return body.toString();
    }
}
