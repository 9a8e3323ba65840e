package com.yahoo.onepush.notification.comet.transport;

import android.content.Context;

import androidx.annotation.Nullable;

import com.yahoo.onepush.notification.Log;
import com.yahoo.onepush.notification.comet.message.Message;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The http stack comet requests go through when the app installed one ({@link #setApiWFlipper}),
 * e.g. an OkHttp client with network inspection; {@link HttpTransport} falls back to a plain
 * HttpURLConnection while none is set. Also logs failed exchanges.
 */
public class NetworkAPI {
    private static final String LOG_TAG = "NetworkAPI";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Nullable
    private static volatile NetworkAPI apiWithFlipper;

    private final Context context;
    private final OkHttpClient client;

    public NetworkAPI(Context context, OkHttpClient client) {
        this.context = context.getApplicationContext();
        this.client = client;
    }

    @Nullable
    public static NetworkAPI getApiWFlipper() {
        return apiWithFlipper;
    }

    public static void setApiWFlipper(@Nullable NetworkAPI api) {
        apiWithFlipper = api;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Posts a JSON body; the caller reads and closes the response. A failure to connect is an
     * {@link HttpConnectionException} with status 0.
     */
    public Response executeJSONPost(Context context, String url, Map<String, String> headers, String body)
            throws HttpConnectionException {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(body, JSON));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        try {
            return client.newCall(builder.build()).execute();
        } catch (IOException e) {
            throw new HttpConnectionException(0, "POST " + url + " failed: " + e.getMessage(), e);
        }
    }

    /** The body as text (OkHttp undoes gzip it asked for itself); the response is closed. */
    public String getResponseBody(Response response) throws HttpConnectionException {
        try (ResponseBody body = response.body()) {
            return body == null ? "" : body.string();
        } catch (IOException e) {
            throw new HttpConnectionException(response.code(), "Unreadable response body", e);
        }
    }

    /**
     * Logs an exchange that went wrong: an http status other than 200, an error text, or a
     * received Bayeux message that says "successful": false.
     */
    public static void checkAndLogResponseError(String url, long responseTimeMs, int statusCode,
                                                int statusSubcode, String errorMessage,
                                                List<Message> sentMessages, @Nullable Message receivedMessage) {
        String channel = sentMessages == null || sentMessages.isEmpty() ? null : sentMessages.get(0).getChannel();
        if (statusCode != 200 || (errorMessage != null && !errorMessage.isEmpty())) {
            Log.e(LOG_TAG, "comet request failed: url=" + url + " channel=" + channel + " status=" + statusCode
                    + "/" + statusSubcode + " timeMs=" + responseTimeMs + " error=" + errorMessage);
        }
        if (receivedMessage != null) {
            JSONObject json = receivedMessage.getJsonObject();
            if (json != null && json.has("successful") && !json.optBoolean("successful")) {
                Log.e(LOG_TAG, "comet message failed: channel=" + receivedMessage.getChannel()
                        + " error=" + json.optString("error") + " timeMs=" + responseTimeMs);
            }
        }
    }
}
