/*
 * Sends comet messages to one server endpoint as JSON-array HTTP POSTs, starting a new background
 * thread for each request. Two busy flags limit traffic to one request per lane: s2cBusy guards
 * "/meta/connect", and c2sBusy guards either a handshake or a batch of other messages. Those other
 * messages wait in batchMessages until the c2s lane is free. SendThread sends through NetworkAPI
 * (an okhttp Response) when NetworkAPI.getApiWFlipper() is non-null, and through HttpURLConnection
 * otherwise. Both paths end in handleResponse, reportError or handleFailure, which clear the
 * matching flag through unlockClient before telling listeners. Load-balancer cookies from a
 * successful handshake are stored in cookie and merged into the request headers by setHeaders.
 */
package com.yahoo.onepush.notification.comet.transport;

import android.os.SystemClock;
import android.text.TextUtils;

import com.yahoo.onepush.notification.Log;
import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.message.Message;
import com.yahoo.onepush.notification.comet.util.URL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for dealing with HTTP transport
 *
 */
public class HttpTransport extends Transport {
    private final static String LOG_TAG = "com.yahoo.onepush.notification.comet.transport.HttpTransport";

    /**
     * Built lazily from mServerEndpoint by whichever send runs first, under a double-checked lock
     * on this instance; only postWithConnection opens a connection with it.
     */
    public URL url;
    /**
     * postWithConnection copies every entry onto the connection after its own defaults, so a
     * same-named entry overrides them. postViaApi writes User-Agent, Content-Type and
     * Accept-Encoding into this map, so those entries stay for later requests on either path.
     */
    public ConcurrentMap<String, String> headers = new ConcurrentHashMap<String, String>();

    public HttpTransport(String serverEndpoint) {
        super(serverEndpoint);
    }

    /**
     * Sets headers from a map of headers.
     *
     * @param headers headers
     */
    public void setHeaders(ConcurrentMap<String, String> headers) {
        // The caller's map itself is kept, so the cookie put below and the later puts in
        // postViaApi also change the caller's map.
        this.headers = headers;

        // Appends the stored handshake cookie to any existing "cookie" entry, adding a ";"
        // separator when one is missing. Example: an entry "a=1" plus cookie "AWSALB=x;" gives
        // "a=1;AWSALB=x;". Nothing is added before a handshake has stored a cookie. The lookup
        // uses the lowercase key only.
        if (!cookie.isEmpty()) {
            String cookieHeader = headers.get("cookie");
            if (cookieHeader == null) {
                cookieHeader = "";
            } else if (!cookieHeader.isEmpty()
                    && cookieHeader.charAt(cookieHeader.length() - 1) != ';') {
                cookieHeader = cookieHeader.concat(";");
            }
            cookieHeader += cookie;
            headers.put("cookie", cookieHeader);
        }
    }

    /**
     * A URL set here is the one used, because lazy creation only runs while url is null.
     */
    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * Holds messages that are neither handshake nor connect. send(List) fills it, and flushBatch
     * drains all of it into a single request.
     */
    public final List<Message> batchMessages = Collections
            .synchronizedList(new ArrayList<Message>());
    /**
     * True while a handshake or a batch request is in flight. It is claimed with compareAndSet and
     * cleared by unlockClient.
     */
    public final AtomicBoolean c2sBusy = new AtomicBoolean(false);
    /**
     * True while a connect request is in flight, so at most one long-poll runs at a time.
     */
    public final AtomicBoolean s2cBusy = new AtomicBoolean(false);


    /**
     * Serializes each message's JSON object, in list order, into one array. Two messages give
     * "[{...},{...}]".
     */
    public static String buildPostBody(List<Message> messages) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            jsonArray.put(message.getJsonObject());
        }
        return jsonArray.toString();
    }

    /**
     * Sends a handshake or connect message asynchronously.
     */
    @Override
    public void send(Message message) {
        // Only the two meta channels are accepted here; all other channels go through send(List).
        String channel = message.getChannel();
        if (!"/meta/connect".equals(channel) && !"/meta/handshake".equals(channel)) {
            throw new AssertionError("Channel should either /meta/handshake or /meta/connect");
        }
        // Wrapped in a list because SendThread, unlockClient and the listener callbacks all work
        // on lists.
        List<Message> messages = Collections.synchronizedList(Collections
                .singletonList(message));

        // A connect that arrives while another connect is in flight is dropped, with only a log
        // line; listeners are not told.
        if ("/meta/connect".equals(channel)) {
            if (s2cBusy.compareAndSet(false, true)) {
                Log.v(LOG_TAG, "Sending connect message asynchronously ...");
                new SendThread(messages).start();
            } else {
                Log.d(LOG_TAG, "There is already one connecting message ongoing");
            }
        } else {
            if (c2sBusy.compareAndSet(false, true)) {
                Log.v(LOG_TAG, "Sending handshake message asynchronously ...");
                new SendThread(messages).start();
            } else {
                // A handshake does not queue behind a busy c2s lane. It fails at once, and
                // listeners get the "http client busy" exception.
                final CometException exception = new CometException("http client busy");
                notifyListeners(exception, messages);
                Log.d(LOG_TAG, "c2s HTTP client is busy");
            }
        }
    }


    /**
     * Queues other messages and sends them to the server in a batch.
     */
    @Override
    public void send(List<Message> messages) {
        // The whole list is rejected before anything is queued, so meta messages never enter a
        // batch. unlockClient relies on this when it reads a multi-message list as c2s.
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            String channel = message.getChannel();
            if ("/meta/connect".equals(channel) || "/meta/handshake".equals(channel)) {
                throw new AssertionError(
                        "Channel should not be neither/meta/handshake nor /meta/connect");
            }
        }

        Log.v(LOG_TAG, "Add batch of messages to mC2SBatchMessagesToSend, waiting for sending ...");
        // Taking the list lock lets this addAll and the copy-and-clear in flushBatch exclude each
        // other.
        synchronized (batchMessages) {
            batchMessages.addAll(messages);
        }
        // Sends at once if the c2s lane is free. Otherwise the messages wait until unlockClient
        // calls flushBatch when the current request ends.
        flushBatch();

    }

    public final void flushBatch() {
        // The lane is claimed before the queue is read, so only one thread drains it. Three queued
        // messages go out as one POST holding a three-element array.
        if (c2sBusy.compareAndSet(false, true)) {
            if (batchMessages.isEmpty()) {
                // Releasing the flag when nothing is queued lets a later send claim the lane.
                c2sBusy.set(false);
                return;
            }
            List<Message> messages;
            synchronized (batchMessages) {
                // Copy and clear happen under one lock, so a message added at the same time lands
                // in this batch or the next, and in no other.
                messages = new ArrayList<>(batchMessages);
                batchMessages.clear();
            }
            new SendThread(messages).start();
            Log.v(LOG_TAG, "flush message mC2SBatchMessagesToSend ...");
        } else {
            Log.d(LOG_TAG, "c2s HTTP client is busy");
        }
    }


    /**
     * The lane is released, and any queued batch flushed, before listeners are told. The method is
     * synchronized, like the other completion handlers, so callbacks from the two lanes do not
     * interleave.
     */
    public final synchronized void handleFailure(CometException exp, List<Message> messages) {
        unlockClient(messages);
        notifyListeners(exp, messages);
    }


    /**
     * Logs endpoint, elapsed time, status, subcode and the exception text through NetworkAPI, with
     * no received message, then fails the batch. Failures to build a body and a null networkApi
     * call handleFailure directly and skip this logging.
     */
    public final synchronized void reportError(long responseTimeMs,
                                               int statusCode,
                                               int statusSubcode, CometException ex,
                                               List<Message> messages) {
        NetworkAPI.checkAndLogResponseError(mServerEndpoint,
                responseTimeMs,
                statusCode, statusSubcode, ex.getMessage(), messages, null);
        // report error
        handleFailure(ex, messages);
    }


    /**
     * Unlocks first so the next request can start while this response is parsed. The body must be
     * a JSON array of message objects. Each one is logged against the sent batch, and all of them
     * reach listeners in a single onReceive call. On a parse error, messages parsed so far are
     * dropped, and the sent batch is reported as failed together with the raw body.
     */
    public final synchronized void handleResponse(String responseStr, List<Message> messages,
                                                  String url, Long responseTimeMs, int httpStatusCode) {
        // called from both the direct connection and the network API paths
        // There may be multiple messages in one batch(request).

        unlockClient(messages);

        try {
            ArrayList<Message> receivedMessages = new ArrayList<Message>();
            JSONArray jsonArray = new JSONArray(responseStr.trim());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Message message = new Message(jsonObject);
                receivedMessages.add(message);
                NetworkAPI.checkAndLogResponseError(url, responseTimeMs, httpStatusCode,
                        0, "", messages, message);
            }
            notifyListeners(receivedMessages);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "JSON parse error: " + e.getMessage() + " response: " + responseStr);
            notifyListeners(new CometException("JSON parse error:" + responseStr, e), messages);
        }
    }

    /**
     * Process async single-thread call via SendThread
     *
     * @param url      post url
     * @param msStart  SystemClock.elapsedRealtime value at when msg send start
     * @param messages msg to send
     */

    public final void postViaApi(String url, long msStart, List<Message> messages) {
        // The first message decides, because a handshake is always sent alone. Only a handshake
        // response replaces the stored cookie.
        final Boolean isHandle = "/meta/handshake".equals(messages.get(0).getChannel());
        NetworkAPI networkApi;
        // The API is fetched again in processOkHttpResponse. When it is null here, the batch fails
        // through handleFailure without reportError logging.
        networkApi = NetworkAPI.getApiWFlipper();
        if (networkApi != null) {
            //get https stack network api
            final String postBody = buildPostBody(messages);
            if (TextUtils.isEmpty(postBody)) {
                handleFailure(new CometException("Failed to generate post body"), messages);
                return;
            }
            try {
                // These defaults go into the shared headers map, not just this request, so the
                // direct-connection path also sends them later.
                final String userAgent = System.getProperty("http.agent");
                headers.put("User-Agent", userAgent);
                headers.put("Content-Type", "application/json");
                headers.put("Accept-Encoding", "gzip");

                final Response response = networkApi.executeJSONPost(
                        networkApi.getContext(), url, headers, postBody);
                processOkHttpResponse(isHandle, msStart, messages, response);
            } catch (HttpConnectionException connEx) {
                Log.e(LOG_TAG, "!!! HttpConnectionException error: "
                        + connEx.getMessage()
                        + ", :msgHashCode:" + messages.get(0).hashCode());
                int status = connEx.getResponseCode();
                reportError(SystemClock.elapsedRealtime() - msStart, status, status,
                        new CometException("HTTP connection error", connEx), messages);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "!!! HTTP error: " + ex.getMessage() + ", :msgHashCode:"
                        + messages.get(0).hashCode());
                reportError(SystemClock.elapsedRealtime() - msStart, 0, 0,
                        new CometException("HTTP connection error", ex), messages);
            } catch (Throwable tv) { //catch edge cases for debugging
                Log.e(LOG_TAG, " !!! exp " + tv + ";  in networkApiWithFlipper() msgHash: ("
                        + messages.get(0).hashCode() + ") Failed to generate post body: " + messages);
                reportError(SystemClock.elapsedRealtime() - msStart, 0, 0,
                        new CometException("HTTP connection error", tv), messages);
            }
        } else {
            Log.e(LOG_TAG, "!!! networkApi == NULL; msgHash: ("
                    + messages.get(0).hashCode() + ") Failed to generate post body: " + messages);
            handleFailure(new CometException("!!! networkApi == NULL"), messages);
        }

    }


    /**
     * Only status 200 counts as success. On success, Set-Cookie values are stored before the body
     * is read, and an empty body is reported as "Empty response" with subcode 0. For any other
     * status, the reason phrase from response.message() goes into the exception, and the response
     * is closed before reporting.
     */
    public final void processOkHttpResponse(Boolean isHandshake, long msStart, List<Message> messages, Response response) throws HttpConnectionException {
        final int msHttpStatus = response.code();
        if (msHttpStatus == 200) {
            //updateLastSetCookie
            final List setCookieValues = response.headers().values("Set-Cookie");
            updateLastSetCookie(setCookieValues, isHandshake);

            String responseStr = NetworkAPI.getApiWFlipper().getResponseBody(response);
            Log.d(LOG_TAG, "-apiWithFlipper.processOkHttpResponse(), responseStr: " + responseStr);
            if (!TextUtils.isEmpty(responseStr)) {
                handleResponse(responseStr, messages, mServerEndpoint,
                        SystemClock.elapsedRealtime() - msStart, msHttpStatus);
            } else {
                reportError(SystemClock.elapsedRealtime() - msStart, msHttpStatus,
                        0, new CometException("Empty response"), messages);
            }
        } else {
            Log.e(LOG_TAG, "processOkHttpResponse() HTTP status: " + msHttpStatus);
            String strMsg;
            strMsg = response.message();
            response.close();
            if (!TextUtils.isEmpty(strMsg)) {
                reportError(SystemClock.elapsedRealtime() - msStart, msHttpStatus, 0,
                        new CometException("HTTP not 200 OK: " + strMsg),
                        messages);
            } else {
                reportError(SystemClock.elapsedRealtime() - msStart, msHttpStatus, 0,
                        new CometException("HTTP not 200 OK"), messages);
            }

        }
    }

    /**
     * Default single-thread call to send via SendThread
     *
     * @param messages message list to send.
     */
    @SuppressWarnings("unchecked")
    public final void postWithConnection(List<Message> messages) {
        // Timing starts before URL setup, so reported times cover the whole exchange, including
        // connecting.
        long msStart = SystemClock.elapsedRealtime();

        HttpURLConnection connection = null;
        try {
            // The second null check inside the lock makes two threads that both saw null build
            // only one URL.
            if (url == null) {
                synchronized (this) {
                    if (url == null) {
                        url = new URL(mServerEndpoint);
                    }
                }
            }

            final String userAgent;

            userAgent = System.getProperty("http.agent");

            connection = url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("User-Agent", userAgent);
            // Applied after the defaults, so an entry with the same key replaces the default
            // value.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                connection.setRequestProperty(key, value);
            }
            // 300000 ms is 5 minutes, used for both the connect and the read timeout.
            connection.setConnectTimeout(300000); // 5mins max
            connection.setReadTimeout(300000);
            // The body is built before any network I/O. On the early return below, the finally
            // block still disconnects.
            String postBody = buildPostBody(messages);
            if (TextUtils.isEmpty(postBody)) {
                handleFailure(new CometException("Failed to generate post body"), messages);
                return;
            }
            Map<String, List<String>> subMap = connection.getRequestProperties();
            Log.d(LOG_TAG, "Request URL: " + mServerEndpoint);
            Log.d(LOG_TAG, "Request headers:");
            for (Map.Entry<String, List<String>> entry : subMap.entrySet()) {
                Log.d(LOG_TAG, entry.getKey() + ": " + entry.getValue());
            }
            Log.d(LOG_TAG, "Request body: ");
            Log.d(LOG_TAG, postBody);
            // The body is encoded with the platform default charset. Closing the stream before
            // getResponseCode completes the upload.
            OutputStream reqOutputStream = new BufferedOutputStream(connection.getOutputStream());
            reqOutputStream.write(postBody.getBytes());
            reqOutputStream.flush();
            reqOutputStream.close();

            // Blocks until the status line arrives or the read timeout expires, which throws
            // SocketTimeoutException.
            int msHttpStatus = connection.getResponseCode();
            if (msHttpStatus == HttpURLConnection.HTTP_OK) {
                String responseStr;
                boolean isHandshake = "/meta/handshake".equals(messages.get(0).getChannel());
                // We need cookie from handshake respond headers
                List<String> cookie = new ArrayList<>();
                // Matches the header name case-insensitively; if several keys match, the last one
                // wins. The null key of the status line never matches. With no Set-Cookie, the
                // empty list makes a handshake clear the stored cookie.
                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields()
                        .entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                        cookie = entry.getValue();
                    }
                }
                updateLastSetCookie(cookie, isHandshake);

                InputStream is = connection.getInputStream();
                // Decompresses only when Content-Encoding is exactly "gzip"; otherwise the raw
                // bytes are buffered. Both stream types are FilterInputStreams.
                final String encoding = connection.getHeaderField("Content-Encoding");
                FilterInputStream respInputStream;
                if ((encoding != null) && (encoding.equals("gzip"))) {
                    respInputStream = new GZIPInputStream(is);
                } else {
                    respInputStream = new BufferedInputStream(is);
                }
                responseStr = readStream(respInputStream);
                Log.d(LOG_TAG, " ### response, responseStr: " + responseStr);
                if (!TextUtils.isEmpty(responseStr)) {
                    handleResponse(responseStr, messages, mServerEndpoint,
                            SystemClock.elapsedRealtime() - msStart, msHttpStatus);
                } else {
                    reportError(SystemClock.elapsedRealtime() - msStart, msHttpStatus,
                            0, new CometException("Empty response"), messages);
                }
            } else {
                Log.e(LOG_TAG, "HTTP status: " + msHttpStatus);

                // The error body is read with the same gzip rule. Its text, not the status phrase,
                // goes into the exception message.
                InputStream es = connection.getErrorStream();
                final String encoding = connection.getHeaderField("Content-Encoding");
                FilterInputStream respInputStream;
                if ((encoding != null) && (encoding.equals("gzip"))) {
                    respInputStream = new GZIPInputStream(es);
                } else {
                    respInputStream = new BufferedInputStream(es);
                }
                String errorMsgStr = readStream(respInputStream);

                if (!TextUtils.isEmpty(errorMsgStr)) {
                    reportError(SystemClock.elapsedRealtime() - msStart, msHttpStatus, 0,
                            new CometException("HTTP not 200 OK: " + errorMsgStr), messages);
                } else {
                    reportError(SystemClock.elapsedRealtime() - msStart, msHttpStatus, 0,
                            new CometException("HTTP not 200 OK"), messages);
                }
            }
        } catch (MalformedURLException e) {
            // Status and subcode 0 mark failures where no HTTP status was received. Timeouts from
            // connect or read get their own message.
            Log.e(LOG_TAG, "Malformed URL: " + mServerEndpoint);
            reportError(SystemClock.elapsedRealtime() - msStart, 0, 0,
                    new CometException("Malformed URL: " + mServerEndpoint, e), messages);
        } catch (SocketTimeoutException e) {
            int msgHashCode = messages.get(0).hashCode();
            Log.e(LOG_TAG, "HTTP timeout: " + e.getMessage() + ", :msgHashCode:" + msgHashCode);
            reportError(SystemClock.elapsedRealtime() - msStart, 0, 0,
                    new CometException("HTTP timeout", e), messages);
        } catch (Throwable t) {
            int msgHashCode = messages.get(0).hashCode();
            Log.e(LOG_TAG, "HTTP error: " + t.getMessage() + ", :msgHashCode:" + msgHashCode);
            reportError(SystemClock.elapsedRealtime() - msStart, 0, 0,
                    new CometException("HTTP connection error", t), messages);
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return and all the catch branches.
                connection.disconnect();
            }
        }
    }

    /**
     * Read {@link InputStream} and make it a {@link String}
     *
     * @param in {@link InputStream}
     * @return a {@link String}
     */
    public static String readStream(FilterInputStream in) {
        // On IOException while reading, an empty string is returned.
        String responseStr = "";
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1, so a 2500-byte body needs at least
            // three reads.
            byte[] buff = new byte[1024];
            int n;
            while ((n = in.read(buff)) != -1) {
                // All bytes are collected and decoded once with the platform default charset.
                bytes.write(buff, 0, n);
            }
            responseStr = bytes.toString();
            Log.d(LOG_TAG, "Response body: ");
            Log.d(LOG_TAG, responseStr);
            // Closing here also closes the wrapped connection or error stream.
            in.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error happened reading response: " + e.getMessage());
            try {
                in.close();
            } catch (IOException ignored) {
                // already failed
            }
        }
        return responseStr;
    }

    /**
     * Picks the lane from the batch. More than one message means c2s. A single message means s2c
     * only when it is a connect; a lone handshake or a lone other message frees c2s.
     */
    public final void unlockClient(List<Message> messages) {
        // Set HTTP client as not busy when messages == 1
        // if messages has more than one message, then it must be c2s message.
        final boolean isWorkingOnConnectMessage =
                (messages.size() > 1) ? false :
                        "/meta/connect".equals(messages.get(0).getChannel());

        if (isWorkingOnConnectMessage) {
            Log.v(LOG_TAG, "unlock s2c client");
            s2cBusy.set(false);
        } else {
            c2sBusy.set(false);
            Log.v(LOG_TAG, "unlock c2s client");
            // Sends messages queued during the request that just ended. In this class, only this
            // call and send(List) trigger a flush.
            flushBatch(); //batching msg to send
        }
    }

    /**
     * Load-balancer cookie text from the last successful handshake, such as "AWSALB=a;", and empty
     * before one. It is read only by setHeaders.
     */
    public String cookie = "";

    /**
     * Iterate cookies from response headers, store the load balancer cookies when handshake
     *
     * @param cookie      Set-Cookie header values
     * @param isHandshake distinguish between handshake and c2s call
     */
    public final void updateLastSetCookie(List cookie, boolean isHandshake) {
        // Keeps each value's prefix up to and including its first ";". "AWSALB=abc; Path=/"
        // becomes "AWSALB=abc;". A value with no ";" gives indexOf -1 and becomes the empty
        // string.
        int i = 0;
        String cookieAWSALB = "";
        String cookieAWSALBCORS = "";
        String cookieBAYEUX_BROWSER = "";

        for (i = 0; i < cookie.size(); i++) {
            String cookiePart = (String) cookie.get(i);
            cookiePart = cookiePart.substring(0, cookiePart.indexOf(";") + 1);
            Log.v(LOG_TAG, "updateLastSetCookie(), cookiePart{" + i + "]: "
                    + cookiePart);
            // The prefix test is case-insensitive. A value starting with "AWSALBCORS" also starts
            // with "AWSALB", so it is appended here, and both cookies collect in cookieAWSALB in
            // header order.
            if (cookiePart.toUpperCase().startsWith("AWSALB")) {
                cookieAWSALB = cookieAWSALB + cookiePart;
            } else if (cookiePart.toUpperCase().startsWith("AWSALBCORS")) {
                cookieAWSALBCORS = cookieAWSALBCORS + cookiePart;
            } else if (cookiePart.toUpperCase().startsWith("BAYEUX_BROWSER")) {
                cookieBAYEUX_BROWSER = cookiePart; //not used
            }
        } //for i
        // Only a handshake replaces the stored cookie, and a handshake that sets none of these
        // cookies clears it.
        if (isHandshake) {
            this.cookie = cookieAWSALB + cookieAWSALBCORS;
            // BAYEUX_BROWSER is not injected
        }
    }

    /**
     * Sends messages on a background thread.
     */
    public final class SendThread extends Thread {
        /**
         * This batch is also handed to the completion handlers, so unlockClient frees the lane
         * that sent it.
         */
        public final List<Message> messages;

        public SendThread(List<Message> messages) {
            this.messages = messages;
        }

        @Override
        public final void run() {
            // Chooses the send path separately for each request, based on whether the NetworkAPI
            // instance exists at that moment. Any throwable that escapes either path is reported
            // here, so the lane is still unlocked.
            long msStart = SystemClock.elapsedRealtime();
            try {
                if (url == null) {
                    // Locks the outer instance, the same monitor that postWithConnection's
                    // synchronized (this) uses.
                    synchronized (HttpTransport.this) {
                        if (url == null) {
                            url = new URL(mServerEndpoint);
                        }
                    }
                }
                if (NetworkAPI.getApiWFlipper() != null) {
                    postViaApi(mServerEndpoint, msStart, messages);
                } else {
                    postWithConnection(messages);
                }
            } catch (MalformedURLException e) {
                // Reached when building the URL from mServerEndpoint fails, before either send
                // path runs.
                Log.e(LOG_TAG, "!!! Malformed URL: " + mServerEndpoint);
                reportError(SystemClock.elapsedRealtime() - msStart, 0, 0,
                        new CometException("Malformed URL: " + mServerEndpoint, e), messages);
            } catch (Throwable t) {
                Log.e(LOG_TAG, "!!! HTTP error: " + t.getMessage() + ", :msgHashCode:"
                        + messages.get(0).hashCode());
                reportError(SystemClock.elapsedRealtime() - msStart, 0, 0,
                        new CometException("HTTP connection error", t), messages);
            }
        }
    }

}
