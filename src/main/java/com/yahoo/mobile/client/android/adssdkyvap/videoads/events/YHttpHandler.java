/*
 * Sends HTTP GET and POST requests through OkHttp and returns either raw OkHttp responses or
 * YHttpResponse wrappers. Blocking calls go from getHTTPRequest or fetchResponseFromURL into
 * fetchHttpResponseFromURL, which picks doGet or doPost by method name and keeps only 200
 * responses. asyncRequest instead enqueues a GET and reports through a callback without any status
 * filtering. Every request takes its client from getOkHttpClient, which prefers the client held by
 * VideoAdsSDKConfig and otherwise builds one with fixed timeouts and a User-Agent interceptor. One
 * shared handler is available through getInstance.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.VideoAdsSDKConfig;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.OkHttpUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants.LogSensitivity.WHOLE_WORLD;
import static com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants.LogSensitivity.YAHOO_SENSITIVE;

public class YHttpHandler implements HttpHandler {

    /**
     * User-Agent that UserAgentInterceptor sets, but only on clients built here when
     * VideoAdsSDKConfig supplies no client of its own.
     */
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 9; Android SDK built for x86;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36 ExampleMobileScreen/74 (Android Screen; 1.0.0)";

    public static final String TAG = "YHttpHandler";

    /**
     * Holds the client last used by asyncRequest; blocking requests fetch a client per call and
     * never read or write this field.
     */
    public OkHttpClient client;

    /**
     * Created lazily by getInstance under the class lock.
     */
    public static YHttpHandler sInstance;

    /**
     * OkHttp interceptor that puts one fixed User-Agent on every outgoing request before passing
     * it down the chain.
     */
    public class UserAgentInterceptor implements Interceptor {
        public final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // header() replaces any User-Agent the caller already set rather than adding a second
            // value; requests are immutable, so a rebuilt copy is sent on.
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    /**
     * Plain GET with no extra headers. An empty or unparsable url yields a YHttpResponse built
     * from null, whose status stays 404 so isSuccess is false. A failed or non-200 fetch instead
     * returns null from fetchResponseFromURL, so callers must handle both outcomes.
     */
    @Override
    public YHttpResponse getHTTPRequest(final Context context, String url) throws IOException {

        YLog.i("videoadsdk_", "YHttpHandler:getHTTPRequest:" + url, YAHOO_SENSITIVE);
        URI uri = null;
        try {
            uri = TextUtils.isEmpty(url)? null: new URI(url);
        } catch (URISyntaxException e) {
            YLog.i("videoadsdk_", "URISyntaxException " + e.getMessage(), YAHOO_SENSITIVE);
        }
        return uri == null ? new YHttpResponse(null) : fetchResponseFromURL(uri, null, context, "GET", null);
    }

    /**
     * Async Http requests
     * @param url The url to fetch asynchronously
     * @param headerList The list of http request headers
     * @param responseCallback Callback when this asynchronous request completes
     * @return Call object for further inspection
     */
    @Override
    public Call asyncRequest(final String url, final HashMap<String, String> headerList, final Callback responseCallback) {
        final Headers headers = OkHttpUtil.toHeaders(headerList, true);
        // An empty header set only logs a warning; the request is still sent.
        if (headers.size() == 0) {
            YLog.w("videoadsdk_", "YHttpHandler:doGet: No headers provided. Make sure that this is intentional!", YAHOO_SENSITIVE);
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .build();

        // Get okHttpClient instance
        client = getOkHttpClient();
        // enqueue returns at once and OkHttp runs the call on its own dispatcher threads, so
        // responseCallback runs off the calling thread and receives any status code, not just 200.
        // The returned Call can be used to cancel the request.
        final Call call = client.newCall(request);
        call.enqueue(responseCallback);
        return call;
    }

    /**
     * Builds and runs a blocking GET. A URI that cannot become a URL returns null without sending
     * anything. I/O failures, including SSL errors, are rethrown, while any other exception is
     * logged and leaves the result null. The response is returned whatever its status; filtering
     * by status happens in fetchHttpResponseFromURL.
     */
    private Response doGet(final Context context, final URI uri, final HashMap<String, String> headerList) throws IOException {

        Response response = null;
        URL url = null;
        try {
            url = uri.toURL();
        } catch (MalformedURLException e) {
            YLog.e("videoadsdk_", "YHttpHandler:doGet: The url " + uri + " is invalid! Can't proceed with the GET request", YAHOO_SENSITIVE, e);
            return null;
        }

        final Headers headers = OkHttpUtil.toHeaders(headerList, true);
        if (headers.size() == 0) {
            YLog.w("videoadsdk_", "YHttpHandler:doGet: No headers provided. Make sure that this is intentional!", YAHOO_SENSITIVE);
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .build();

        try {
            Call call = getOkHttpClient().newCall(request);
            response = call.execute();
            YLog.i("videoadsdk_", "YHttpHandler:doGet: Http request status code is : " + response.code(), YAHOO_SENSITIVE);
        }
        catch (SSLException e) {
            throw e;
        }
        catch(IOException e){
            YLog.e("videoadsdk_", "YHttpHandler:doGet: request could not be executed due to cancellation, a connectivity problem or timeout " + e, YAHOO_SENSITIVE);
            throw e;
        }
        catch (Exception e) {
            YLog.e("videoadsdk_", "YHttpHandler:doGet: A network issue or some unknown problem occurred..." + e.getMessage() + " !", YAHOO_SENSITIVE, e);
            YLog.e("videoadsdk_", "YHttpHandler:doGet: The URL hit is " + uri, YAHOO_SENSITIVE);
            YLog.e("videoadsdk_", "YHttpHandler:doGet: The headers used are " + headers.toString(), YAHOO_SENSITIVE);
        }
        
        if(response != null) {
            YLog.v("videoadsdk_", "YHttpHandler:doGet: The status of http response received is " + response.code(), YAHOO_SENSITIVE);
        }
        
        return response;
    }

    /**
     * Same flow as doGet, but sends body as a POST with the JSON media type. Unlike doGet, it
     * catches every exception, IOException included, so network failures show up as a null return
     * rather than a throw.
     */
    private Response doPost(final Context context, final URI uri, final HashMap<String, String> headerList, final byte[] body) {

        Response response = null;
        URL url = null;
        try {
            url = uri.toURL();
        } catch (MalformedURLException e) {
            YLog.e("videoadsdk_", "YHttpHandler:doPost: The url " + uri + " is invalid! Can't proceed with the POST request", YAHOO_SENSITIVE, e);
            return null;
        }

        final Headers headers = OkHttpUtil.toHeaders(headerList, true);
        if (headers.size() == 0) {
            YLog.w("videoadsdk_", "YHttpHandler:doPost: No headers provided. Make sure that this is intentional!", YAHOO_SENSITIVE);
        }
        // This runs outside the try block, so a failure here, such as a null body, reaches
        // fetchHttpResponseFromURL, which logs it and returns null.
        RequestBody requestBody = RequestBody.create(JSON, body);
        final Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .post(requestBody)
                .build();

        try {
            Call call = getOkHttpClient().newCall(request);
            response = call.execute();
        } catch (Exception e) {
            YLog.e("videoadsdk_", "YHttpHandler:doPost: A network issue or some unknown problem occurred..." + e.getMessage() + " !", YAHOO_SENSITIVE, e);
            YLog.e("videoadsdk_", "YHttpHandler:doPost: The URL hit is " + uri, YAHOO_SENSITIVE);
            YLog.e("videoadsdk_", "YHttpHandler:doPost: The headers used are " + headers.toString(), YAHOO_SENSITIVE);
        }

        if(response != null) {
            YLog.v("videoadsdk_", "YHttpHandler:doPost: The status of http response received is " + response.code(), YAHOO_SENSITIVE);
        }

        return response;
    }

    /**
     * Routes by method: null, empty, or "GET" in any letter case goes to doGet, and every other
     * value, for example "PUT", is sent as a POST carrying body. Only status 200 counts as
     * success; any other code, such as 204, closes the response and returns null. An IOException
     * from doGet propagates, while other exceptions are logged and give null. A returned response
     * is still open and belongs to the caller.
     */
    @Override
    public Response fetchHttpResponseFromURL(URI uri, HashMap<String, String> headerList,
                                            final Context context, final String httpMethod,
                                            final byte[] body) throws IOException {

        Response response = null;
        
        try {
            if(uri == null) {
                YLog.e("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: The URI provided is null", WHOLE_WORLD);
                return null;
            }

            if(httpMethod == null || httpMethod.length() == 0 || httpMethod.equalsIgnoreCase("GET")) {
                response = doGet(context, uri, headerList);
            }
            else {
                response = doPost(context, uri, headerList, body);
            }

            if (null == response) {
                return null;
            }

            if (response.code() != HttpURLConnection.HTTP_OK) {
                YLog.e("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: Http response status code is not OK! " + "Received response status code is " + response.code(), WHOLE_WORLD);
                // Closing releases the connection, because the body of a rejected response is
                // never read.
                response.close();
                return null;
            }

            YLog.i("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: The response status code is OK", WHOLE_WORLD);
        }
        catch (IOException e) {
            throw e;
        }
        catch (Exception e) {
            YLog.w("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: Http connection failed! Exiting gracefully...", WHOLE_WORLD, e);
            return null;
        }

        return response;
    }

    /**
     * Wraps the 200 response from fetchHttpResponseFromURL in a YHttpResponse, which reads the
     * body text at construction. A null from the lower layer becomes null here and IOException is
     * rethrown. Any other failure, such as one while reading the body, is logged and also yields
     * null.
     */
    @Override
    public YHttpResponse fetchResponseFromURL(URI uri, HashMap<String, String> headerList,
                                              final Context context,final String httpMethod, final byte[] body) throws IOException {
        
        YHttpResponse httpResponse = null;
        
        try {

            Response  response = fetchHttpResponseFromURL(uri, headerList, context, httpMethod, body);
            if(response == null) {
                return null;
            }
            httpResponse = new YHttpResponse(response);
            YLog.v("videoadsdk_", "YHttpHandler:fetchResponseFromURL: The http response string is " + httpResponse.getResponseText(), YAHOO_SENSITIVE);
        }
        catch (IOException e) {
            throw e;
        }
        catch (Exception e) {
            YLog.w("videoadsdk_", "YHttpHandler:fetchResponseFromURL: Http connection failed! Exiting gracefully...", YAHOO_SENSITIVE, e);
        }
        
        return httpResponse;
    }

    /**
     * synchronized, so concurrent first calls still create only one handler.
     */
    public static synchronized YHttpHandler getInstance() {
        if (sInstance == null) {
            sInstance = new YHttpHandler();
        }
        return sInstance;
    }

    /**
     * Connect and read timeouts are 3000 ms each, and redirects are followed, including ones that
     * switch between http and https.
     */
    private OkHttpClient getNewInstance(final String userAgent) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(3000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(3000L, TimeUnit.MILLISECONDS);
        //add the user agent!
        builder.addInterceptor(new UserAgentInterceptor(userAgent));
        builder.followRedirects(true);
        builder.followSslRedirects(true);

        return builder.build();
    }

    /**
     * A client supplied through VideoAdsSDKConfig is used as is, so it gets neither the timeouts
     * nor the User-Agent interceptor from getNewInstance. Without one, a new client is built on
     * every call rather than cached.
     */
    private OkHttpClient getOkHttpClient() {
        // Get the singleton of VideoAdsSDKConfig
        if(VideoAdsSDKConfig.getInstance() != null && VideoAdsSDKConfig.getInstance().getOkHttpClient() != null) {
            return VideoAdsSDKConfig.getInstance().getOkHttpClient();
        }
        return getNewInstance(DEFAULT_USER_AGENT);
    }
}
