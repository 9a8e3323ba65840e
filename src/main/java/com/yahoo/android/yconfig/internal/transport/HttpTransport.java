/*
 * Sends one POST per openStream call to the configured endpoint, writing the JSON body from
 * ParameterProvider. The request carries cookies, an If-None-Match value looked up by YUID, and an
 * X-YT flag for which identity cookies are present. Before sending, it fills in the GUID and
 * reason code and may rebuild the ParameterProvider from cookie-provider data. For
 * MAIL_FORCE_REFRESH it rewrites the cookie set first. It records the response code, duration,
 * request id and ETag in the Transport fields, and it throws unless the status is 200 or 304.
 * Transport.run reads the returned stream and then calls close, which disconnects.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.content.Context;
import android.net.Uri;

import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.SdkInfo;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * HTTP implementation for the transport layer.
 *
 */
public class HttpTransport extends Transport {

    /**
     * context, parameters and the endpoint are assigned by TransportFactory before openStream
     * runs. userAgent is static, so every instance shares the value the factory last wrote.
     */
    public Context context;
    public ParameterProvider parameters;
    public HttpURLConnection connection;
    public static String userAgent;

    /**
     * Closes the HTTP connection.
     */
    @Override
    public void close() {
        // The field is read once into a local so the null check and disconnect act on the same
        // object.
        HttpURLConnection connectionCopy = connection;
        if (connectionCopy != null) {
            connectionCopy.disconnect();
        }
    }

    /**
     * Opens an InputStream from the HTTP response.
     *
     * @return InputStream
     * @throws IOException
     */
    @Override
    public InputStream openStream() throws IOException {
        // The URL opens the connection, and the parsed Uri is passed later to build the cookie
        // header.
        URL url = new URL(endpoint);
        Uri uri = Uri.parse(endpoint);

        // The measured duration covers connecting, writing the body and waiting for the response
        // code.
        long startTime = System.currentTimeMillis();
        // TransportFactory hands http:// endpoints here too, so the connection is the plain type.
        connection = (HttpURLConnection) url.openConnection();
        // The read timeout is 10 s and the connect timeout is 15 s.
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Content-Type", "application/json");
        // The server's echoed x-request-id is read back after the response into mRequestId.
        String requestId = UUID.randomUUID().toString();
        connection.setRequestProperty("x-request-id", requestId);
        connection.setDoInput(true);
        connection.setDoOutput(true);

        JSONObject yuidMappings = IOUtils.readYUIDMapping();

        // An empty object lets the optString lookups below return "" instead of failing on a null
        // mapping.
        if (null == yuidMappings) {
            yuidMappings = new JSONObject();
        }
        //Read cookie data
        final BCookieProvider bCookieProvider = BCookieProviderFactory.getDefault(context);
        final CookieData data;
        final ParameterProvider.ResponseType responseType = parameters.getResponseType();
        final NetworkRequestType networkRequestType = parameters.getNetworkRequestType();
        // The ALL response type reads the provider's cached cookie data. Other types call
        // getCookieData.
        if (ParameterProvider.ResponseType.ALL.equals(responseType)) {
            data = bCookieProvider.getCachedCookieData();
        } else {
            data = bCookieProvider.getCookieData();
        }

        CookieStore cookieStore;
        // A cookie store supplied through the parameters takes precedence over the one in the
        // cookie data.
        if (parameters.getCookieStore() != null) {
            cookieStore = parameters.getCookieStore();
        } else {
            cookieStore = data.cookieStore;
        }

        // A GUID set earlier, for example through setGuid, is kept, and the cookie data only fills
        // an empty one.
        if (Utils.isEmpty(mGUID)) {
            mGUID = data.guid;
        }

        String reasonCode = getReasonCode();
        // The transport's own reason code wins over the parameters' code. It may already carry a
        // retry suffix from WaitingNextRetry. Either way the chosen code and the GUID are written
        // into the parameters.
        mReasonCode = Utils.isEmpty(reasonCode) ? parameters.getReasonCode() : reasonCode;
        Log.d("YCONFIG", "reasonCode:" + mReasonCode);
        parameters.setReasonCode(mReasonCode);
        parameters.setGuid(mGUID);
        // With no DI in the parameters, the provider is rebuilt from the cookie data's device id
        // and android id. It keeps the old SDK list, change index and filter data. Only the
        // non-ALL constructor also gets the cookie store and request type.
        if (Utils.isEmpty(parameters.getDI())) {
            List<SdkInfo> sdkInfoList = parameters.getSdkInfo();
            String dateChange = parameters.getLatestChangeIndex();
            Hashtable<String, String> filterData = parameters.getFilterData();
            // The advertiser id is used when it is non-empty and differs from the zero UUID
            // literal. Otherwise the Amazon id is used under the same test, and otherwise the
            // value is "".
            String advertisingId = (!Utils.isEmpty(data.advertiserId)
                        && !"00000000-0000-0000-0000-000000000000".equals(data.advertiserId))
                    ? data.advertiserId
                    : (!Utils.isEmpty(data.amazonAdvertiserId)
                    && !"00000000-0000-0000-0000-000000000000".equals(data.amazonAdvertiserId)) ? data.amazonAdvertiserId : "";
            if (ParameterProvider.ResponseType.ALL.equals(responseType)) {
                parameters = new ParameterProvider(context, sdkInfoList,
                        responseType, data.deviceId, dateChange,
                        filterData, advertisingId, data.androidId, mReasonCode);
            } else {
                parameters = new ParameterProvider(context, sdkInfoList,
                        data.deviceId, dateChange, filterData,
                        advertisingId, data.androidId, cookieStore,
                        networkRequestType, mReasonCode);
            }
        }
        // Y and T cookies are copied as they are, and BX is copied under the name B with the
        // literal domain. Cookies whose domain is that domain or one of its subdomains are kept.
        // All others, including those with a null domain, are copied onto the literal domain. The
        // original store is then emptied and replaced by the rebuilt one.
        if (NetworkRequestType.MAIL_FORCE_REFRESH.equals(networkRequestType)) { //Modify cookie for forced Mail fetch
            CookieStore manageCookies = new CookieManager().getCookieStore();

            for (HttpCookie cookie : cookieStore.getCookies()) {
                String cookieName = cookie.getName();
                String cookieDomain = (cookie.getDomain() == null ? "" : cookie.getDomain());
                if ("Y".equalsIgnoreCase(cookieName) || "T".equalsIgnoreCase(cookieName)) {
                    manageCookies.add(null, cookie);
                } else if ("BX".equals(cookieName)) { //Fix BX Cookie
                    manageCookies.add(null, Utils.generateHTTPCookieObject(
                            "B", cookie.getValue(), ".yahoo.com",
                            cookie.getSecure(), cookie.getMaxAge()));
                } else if ("yahoo.com".equalsIgnoreCase(cookieDomain) || cookieDomain.endsWith(".yahoo.com")) {
                    manageCookies.add(null, cookie);
                } else {
                    manageCookies.add(null, Utils.generateHTTPCookieObject(
                            cookieName, cookie.getValue(), ".yahoo.com",
                            cookie.getSecure(), cookie.getMaxAge()));
                }
            }
            cookieStore.removeAll();
            cookieStore = manageCookies;
        }

        // The header is built from whichever store survives the step above, together with the
        // endpoint Uri.
        mCookieHeader = Utils.generateSortedCookieHeader(cookieStore, uri);

        // The cookie header is not recorded during a forced Mail refresh.
        if (!NetworkRequestType.MAIL_FORCE_REFRESH.equals(networkRequestType)) {
            Utils.recordCookieHeader(Utils.toSHA1(mCookieHeader), context);
        }

        String ifNoneMatch = "";
        boolean isY = false, isT = false;
        // A Y cookie sets the YUID, and the ETag is looked up by the SHA-1 of that YUID. With
        // several Y cookies, the last one decides.
        for (HttpCookie cookie : cookieStore.getCookies()) {
            if (cookie.getName().equalsIgnoreCase("Y")) {
                isY = true;
                mYUID = Utils.getYUID(cookie.getValue());
                ifNoneMatch = yuidMappings.optString(Utils.toSHA1(mYUID));
            }
            if (cookie.getName().equalsIgnoreCase("T")) isT = true;
        }

        // Y counts as 1 and T counts as 2, so both give "3", Y alone "1", T alone "2" and neither
        // "0".
        String xYTHeader;
        if (isY) {
            if (isT) {
                xYTHeader = "3";
            } else {
                xYTHeader = "1";
            }
        } else {
            if (isT) {
                xYTHeader = "2";
            } else {
                xYTHeader = "0";
            }
        }

        // The "default" mapping is used only when no YUID is known and no per-YUID ETag was found.
        if (Utils.isEmpty(ifNoneMatch) && Utils.isEmpty(mYUID))
            ifNoneMatch = yuidMappings.optString("default");

        if (!Utils.isEmpty(ifNoneMatch)) {
            connection.setRequestProperty("If-None-Match", ifNoneMatch);
        }

        connection.setRequestProperty("X-YT", xYTHeader);
        connection.setRequestProperty("Cookie", mCookieHeader);

        OutputStream os = connection.getOutputStream();
        OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
        BufferedWriter writer = new BufferedWriter(osw);
        // Closing the BufferedWriter flushes the body and closes the wrapped streams.
        writer.write(parameters.getBody());
        writer.close();
        os.close();

        // getResponseCode sends the request and blocks until the status line arrives.
        mResponseCode = connection.getResponseCode();
        mDuration = System.currentTimeMillis() - startTime;
        mRequestId = connection.getHeaderField("x-request-id");
        mEtag = connection.getHeaderField("Etag");

        // Any other status becomes an IOException, which Transport.run records as an IO error.
        if (mResponseCode != HttpsURLConnection.HTTP_OK && mResponseCode != HttpsURLConnection.HTTP_NOT_MODIFIED) {
            throw new IOException("Server response code is " + mResponseCode);
        }


        return connection.getInputStream();

    }
}
