/*
 * Wraps one process-wide OkHttp client for the account code and offers synchronous and
 * asynchronous GET, DELETE, form, JSON and multipart requests. Each request method first checks
 * the URL with isValidUrl, which accepts only https URLs that parse with a host. Asynchronous
 * methods then enqueue the call with a callback adapter. Synchronous ones run it through
 * executeOrThrow, which checks connectivity, executes, and turns transport exceptions and
 * unsuccessful status codes into HttpConnectionException codes, while passing 400 responses back.
 * Callers then read the body with readBody, which closes it, or keep only the status code; the
 * client field is built only inside getInstance.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.client.share.yokhttp.TelemetryLogInterceptor;
import com.yahoo.mobile.client.share.yokhttp.YOkHttp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Helper class that handles networking operations using OkHttp.
 */
public class AccountNetworkAPI {

    /**
     * Double-checked locking singleton, volatile so that a thread reading a non-null instance also
     * sees its client, because instance is written only after client is assigned.
     */
    public static volatile AccountNetworkAPI instance = null;
    public volatile OkHttpClient client;

    public static AccountNetworkAPI getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountNetworkAPI.class) {
                if (instance == null) {
                    AccountNetworkAPI api = new AccountNetworkAPI();
                    // The cache size comes from an integer resource and the cache lives in the app
                    // cache directory, so OkHttp can serve cacheable responses from disk.
                    long cacheSize = context.getResources().getInteger(R.integer.phoenix_okhttp_cache_size);
                    Cache cache = new Cache(context.getCacheDir(), cacheSize);
                    // Every request made through this class passes the telemetry network
                    // interceptor, which OkHttp runs for real network calls but not for cache
                    // hits.
                    api.client = YOkHttp.newBuilder()
                            .addNetworkInterceptor(TelemetryLogInterceptor.create(context, 0))
                            .cache(cache)
                            .build();
                    // Assigned last so that other threads never see an instance whose client is
                    // still null.
                    instance = api;
                }
            }
        }
        return instance;
    }

    /**
     * read body
     *
     * @param response OkHttp response
     * @return response body
     * @throws HttpConnectionException
     */
    public static String readBody(Response response) throws HttpConnectionException {
        // Returns null when the response has no body. The body is closed in finally whether or not
        // reading succeeds, so this call consumes the response. A read IOException becomes code
        // 2200 with no message.
        String result = null;
        ResponseBody body = response.body();
        try {
            if (body != null) {
                result = body.string();
            }
        } catch (IOException e) {
            throw new HttpConnectionException(2200, null);
        } finally {
            if (body != null) {
                body.close();
            }
        }
        return result;
    }

    // Check network capabilities, whether network is connected
    public static boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager or no active network counts as offline, while a network
        // that is still connecting counts as available.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }

    public static boolean isValidUrl(String url) {
        if (Util.isEmpty(url)) {
            return false;
        }
        if (!URLUtil.isHttpsUrl(url)) {
            return false;
        }
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            return !Util.isEmpty(host);
        } catch (URISyntaxException ignored) {
        }
        return false;
    }

    /**
     * Receives the result of an asynchronous form post.
     */
    public interface ResultCallback {

        /**
         * Receives the raw body text of a successful post.
         */
        void onSuccess(String responseBody);

        /**
         * When the request never left the device, postForm passes a negative local code (-50 for
         * an invalid URL, -24 when offline) and a null httpFailure.
         */
        void onFailure(int phoenixError, HttpConnectionException httpFailure);
    }

    /** The same result, under the name the token callbacks implement. */
    public interface RequestCallback extends ResultCallback {
    }

    /** Outcome of an avatar upload: the new image URI, or the error (null when unknown). */
    public interface AvatarUploadCallback {
        void onSuccess(String newImageUri);

        void onError(@Nullable ErrorInfo errorInfo);
    }

    /**
     * Asynchronous DELETE. Validation failures go straight to the helper's handleError (-10 for a
     * bad URL, -11 when offline) and no request is made. The result arrives through
     * OkHttpCallbackAdapter on an OkHttp dispatcher thread, not the main thread.
     */
    public final void deleteApp(Context context, String url, HashMap<String, String> headers, DeleteAppInstanceHelper deleteAppInstanceHelper) {
        if (!isValidUrl(url)) {
            deleteAppInstanceHelper.handleError(-10, null);
            return;
        } else {
            if (!isNetworkAvailable(context)) {
                deleteAppInstanceHelper.handleError(-11, null);
                return;
            }
        }

        Headers.Builder headerBuilder = new Headers.Builder();
        // headers is dereferenced directly here, so callers must pass a map, even an empty one.
        if (!headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                headerBuilder.add(header.getKey(), header.getValue());
            }
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(headerBuilder.build())
                .delete()
                .build();

        client.newCall(request).enqueue(new OkHttpCallbackAdapter(deleteAppInstanceHelper));
    }

    /**
     * Asynchronous form POST. formBody is sent verbatim with the form content type, so it must
     * already be URL-encoded. Pre-send failures reach onFailure with no HttpConnectionException;
     * network results come through NetworkResponseCallback.
     */
    public final void postForm(Context context, String url,
                          HashMap<String, String> header,
                          String formBody, ResultCallback resultCallback) {
        if (!isValidUrl(url)) {
            resultCallback.onFailure(-50, null);
            return;
        } else {
            if (!isNetworkAvailable(context)) {
                resultCallback.onFailure(-24, null);
                return;
            }
        }

        Headers.Builder headerBuilder = new Headers.Builder();
        if (!Util.isEmpty(header)) {
            for (Map.Entry<String, String> h : header.entrySet()) {
                headerBuilder.add(h.getKey(), h.getValue());
            }
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(headerBuilder.build())
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formBody))
                .build();

        client.newCall(request).enqueue(new NetworkResponseCallback(resultCallback));
    }

    /**
     * Synchronous form POST that reports only the status code. BaseUri encodes bodyContent into
     * the form string, the call goes through executeOrThrow, and the response is closed here
     * unread. Every other failure throws inside executeOrThrow, so the result is either in 200–299
     * or is 400.
     */
    public final int postFormForCode(Context context, String url,
                                @Nullable HashMap<String, String> header,
                                @NonNull Map<String, String> bodyContent) throws HttpConnectionException {
        if (!isValidUrl(url)) {
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        }

        Headers.Builder headerBuilder = new Headers.Builder();
        if (!Util.isEmpty(header)) {
            for (Map.Entry<String, String> h : header.entrySet()) {
                headerBuilder.add(h.getKey(), h.getValue());
            }
        }

        String formData = BaseUri.getFormUrlEncodedRequestBody(bodyContent);
        Request request = new Request.Builder()
                .url(url)
                .headers(headerBuilder.build())
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formData))
                .build();

        Response response = executeOrThrow(context, request);
        int code = response.code();
        response.close();
        return code;
    }

    /**
     * @param context Application context.
     * @param url     URL
     * @return response body
     * @throws HttpConnectionException
     */
    public final String get(Context context, String url, Headers headers) throws HttpConnectionException {
        if (!isValidUrl(url)) {
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        }
        headers.newBuilder()
                .add("content-type", "application/x-www-form-urlencoded")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .build();
        Response response = executeOrThrow(context, request);
        return readBody(response);
    }

    /**
     * Synchronous PATCH with a JSON body. A null header map is replaced by an empty one so that
     * Headers.of always gets a map.
     */
    public final String patchJson(Context context,
                     String url,
                     @Nullable Map<String, String> headers,
                     String jsonBody
    ) throws HttpConnectionException {
        if (!isValidUrl(url)) {
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        }
        if (headers == null) {
            headers = new HashMap<>();
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .patch(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonBody))
                .build();
        final Response response = executeOrThrow(context, request);
        // Only a Content-Type that starts with application/json after lower-casing is accepted:
        // "Application/JSON; charset=utf-8" passes, while "text/html" or a missing header closes
        // the response and throws 2200. A 400 returned by executeOrThrow also goes through this
        // check, so a JSON error body comes back as a normal result.
        String contentType = response.header("Content-Type") != null ? response.header("Content-Type").toLowerCase() : null;
        if (Util.isEmpty(contentType) || contentType.indexOf("application/json") != 0) {
            response.close();
            throw new HttpConnectionException(2200, context.getString(R.string.phoenix_login_transport_error));
        }
        return readBody(response);
    }

    /**
     * Works like patchJson, except that a 204 No Content response returns null before any
     * Content-Type check, since it carries no body.
     */
    public final String postJson(Context context,
                    String url,
                    @Nullable Map<String, String> headers,
                    String jsonBody
    ) throws HttpConnectionException {
        if (!isValidUrl(url)) {
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        }
        if (headers == null) {
            headers = new HashMap<>();
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonBody))
                .build();
        final Response response = executeOrThrow(context, request);

        if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
            response.close();
            return null;
        } else {
            String contentType = response.header("Content-Type") != null ? response.header("Content-Type").toLowerCase() : null;
            if (Util.isEmpty(contentType) || contentType.indexOf("application/json") != 0) {
                response.close();
                throw new HttpConnectionException(2200, context.getString(R.string.phoenix_login_transport_error));
            }
            return readBody(response);
        }
    }

    /**
     * Asynchronous JSON POST. An invalid URL throws synchronously, while being offline is reported
     * through parser.handleError(-11) without throwing. The response goes to
     * AccountApiResponseCallback, which also receives this instance and the context.
     */
    public final void postJsonAsync(Context context,
                       String url,
                       @Nullable HashMap<String, String> headers,
                       String jsonBody,
                       final AppInstanceAccountParser parser) throws HttpConnectionException {
        if (!isValidUrl(url)) {
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        } else {
            if (!isNetworkAvailable(context)) {
                parser.handleError(-11, null);
                return;
            }
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers == null ? new HashMap<String, String>() : headers))
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonBody))
                .build();
        client.newCall(request).enqueue(new AccountApiResponseCallback(this, parser, context));
    }

    public OkHttpClient getOkHttpClient() {
        return this.client;
    }

    /**
     * Returns only the status code and closes the response unread. As with postFormForCode, the
     * value is in 200–299 or is 400, because every other code has already thrown inside
     * executeOrThrow.
     */
    public final int postJsonForCode(Context context,
                        String url,
                        @Nullable HashMap<String, String> headers,
                        String jsonBody
    ) throws HttpConnectionException {
        if (!isValidUrl(url)) {
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers == null ? new HashMap<String, String>() : headers))
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonBody))
                .build();
        final Response response = executeOrThrow(context, request);
        final int code = response.code();
        response.close();
        return code;
    }

    /**
     * PUT counterpart of patchJson, with the same JSON Content-Type check on the response.
     */
    public final String putJson(Context context, String url,
                   @Nullable Map<String, String> headers,
                   String jsonBody
    ) throws HttpConnectionException {
        if (!isValidUrl(url)) {
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        }
        if (headers == null) {
            headers = new HashMap<>();
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .put(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonBody))
                .build();
        final Response response = executeOrThrow(context, request);
        String contentType = response.header("Content-Type") != null ? response.header("Content-Type").toLowerCase() : null;
        if (Util.isEmpty(contentType) || contentType.indexOf("application/json") != 0) {
            response.close();
            throw new HttpConnectionException(2200, context.getString(R.string.phoenix_login_transport_error));
        }
        return readBody(response);
    }

    /**
     * One form-data part: a part with fileName is sent as a file using body, otherwise a part with
     * value is sent as a text field, and a part with neither is skipped.
     */
    public static final class MultipartPart {
        public String name;
        @Nullable
        public String value;
        @Nullable
        public String fileName;
        @Nullable
        public RequestBody body;
    }

    /**
     * Synchronous multipart/form-data POST. An empty parts list throws 2306 before any request is
     * built. If every part is skipped, MultipartBody.Builder.build has no parts and OkHttp throws
     * IllegalStateException instead.
     */
    public final String postMultipart(Context context,
                         Uri url,
                         @Nullable HashMap<String, String> headers,
                         @NonNull ArrayList<MultipartPart> parts
    ) throws HttpConnectionException {

        if (!isValidUrl(url.toString())) {
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        }

        if (Util.isEmpty(parts)) {
            throw new HttpConnectionException(2306, "Multipart body must have at least one part", null);
        }

        Headers headerBuilder = Headers.of(headers == null ? new HashMap<String, String>() : headers);
        Request.Builder builder = new Request.Builder()
                .headers(headerBuilder)
                .url(url.toString());
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        for (MultipartPart part : parts) {
            // fileName takes precedence over value, so a part with both set is sent as a file.
            if (part.fileName != null) {
                multipartBodyBuilder.addFormDataPart(part.name, part.fileName, part.body);
            } else if (part.value != null) {
                multipartBodyBuilder.addFormDataPart(part.name, part.value);
            }
        }

        RequestBody multipartBody = multipartBodyBuilder.build();

        Request request = builder.post(multipartBody)
                .build();

        Response response = executeOrThrow(context, request);
        return readBody(response);
    }

    /**
     * Executes the request and maps connectivity and HTTP failures to HttpConnectionException.
     */
    public final Response executeOrThrow(Context context, Request request) throws HttpConnectionException {
        Response response = null;

        // The offline check comes first so that no call is attempted without a network. The
        // airplane-mode setting only chooses between codes 2303 and 2300.
        if (!isNetworkAvailable(context)) {
            if (android.provider.Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
                throw new HttpConnectionException(2303, context.getString(R.string.phoenix_login_airplane_mode));
            } else {
                throw new HttpConnectionException(2300, context.getString(R.string.phoenix_no_internet_connection));
            }
        }

        // Catch order matters: the SSL and socket exceptions are all subclasses of IOException, so
        // they must precede the IOException clause, which maps anything else to 2200. A timeout
        // and other socket errors share code 2304.
        try {
            response = client.newCall(request).execute();
        } catch (SSLHandshakeException e) {
            throw new HttpConnectionException(2302, context.getString(R.string.phoenix_error_check_date_time));
        } catch (SSLPeerUnverifiedException e) {
            throw new HttpConnectionException(2301, context.getString(R.string.phoenix_network_authentication_required));
        } catch (SocketTimeoutException ste) {
            throw new HttpConnectionException(2304, context.getString(R.string.phoenix_no_internet_connection));
        } catch (SocketException ste) {
            throw new HttpConnectionException(2304, context.getString(R.string.phoenix_no_internet_connection));
        } catch (IOException e) {
            throw new HttpConnectionException(2200, context.getString(R.string.phoenix_login_transport_error));
        }
        // Unsuccessful means a code outside 200–299. A 400 is left open and returned like a
        // success so that callers can read its body; every other code closes the response before
        // throwing. 401 and 403 keep the server's code and message, 408 and 504 keep the code with
        // the no-internet text, and anything else, such as 500, becomes 2200.
        if (!response.isSuccessful()) {
            final int code = response.code();
            if (code != HttpURLConnection.HTTP_BAD_REQUEST) {
                response.close();
            }
            switch (code) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    // 400 responses are handed back to the caller
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                    throw new HttpConnectionException(code, response.message());
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    throw new HttpConnectionException(code, context.getString(R.string.phoenix_no_internet_connection));
                default:
                    throw new HttpConnectionException(2200, context.getString(R.string.phoenix_login_transport_error));
            }
        }

        return response;
    }

}
