/*
 * Base class for the transports YConfig fetches with. A subclass supplies openStream and close.
 * run() drives the fetch: it clears the last error, copies the whole stream into payload as UTF-8
 * text and turns any failure into a ConfigManagerError while bumping the global error counter. It
 * always closes the stream and then calls close(). Subclasses store response metadata in the
 * protected fields, and callers read it through the getters. The reason code and GUID can be set
 * from outside, so a retry can rewrite them before the next run.
 */
package com.yahoo.android.yconfig.internal.transport;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An abstract class for a transport layer to be used by YConfig.
 */
public abstract class Transport implements Runnable {
    // The transport layer writes the payload String.

    public String payload;
    /**
     * This field is null after a successful run and holds the failure otherwise. Each run resets
     * it.
     */
    public ConfigManagerError error;

    /**
     * HttpTransport parses this as its URL, so an empty endpoint fails there with a
     * MalformedURLException.
     */
    protected String endpoint = "";

    protected String mRequestId;
    protected long mDuration;
    protected String mGUID;
    protected String mYUID;
    protected String mReasonCode;
    protected String mCookieHeader = "";
    protected String mEtag;
    protected NetworkRequestType mRequestType;
    protected int mResponseCode;

    public ConfigManagerError getError() {
        return error;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getETag() {
        return mEtag;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getGUID() {
        return mGUID;
    }

    public String getYUID() {
        return mYUID;
    }

    public String getReasonCode() {
        return mReasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.mReasonCode = reasonCode;
    }

    public void setGuid(String guid) {
        this.mGUID = guid;
    }

    public NetworkRequestType getRequestType() {
        return mRequestType;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * A new JSONObject is parsed on every call, and a payload that is not JSON throws
     * JSONException.
     */
    public JSONObject getJsonPayload() throws JSONException {
        return new JSONObject(payload);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public abstract InputStream openStream() throws IOException;

    public abstract void close();

    @Override
    public void run() {
        InputStream is = null;
        error = null;
        try {
            is = openStream();
            // A null stream, such as a missing asset, is recorded as an IO error without bumping
            // the counter here. The finally block still runs.
            if (is == null)  {
                Log.e("YCONFIG", "Null InputStream");
                error = new ConfigManagerError(ConfigManagerError.Category.IO, "Null InputStream");
                return;
            }
            ReadableByteChannel in = Channels.newChannel(is);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            WritableByteChannel out = Channels.newChannel(bos);
            // Each pass flips the buffer for reading, writes what the channel takes, then compacts
            // the leftover bytes to the front. After read returns -1, the loop keeps going while
            // bytes remain, so the tail is never lost.
            ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
            while (in.read(buffer) >= 0 || buffer.position() > 0) {
                ((Buffer) buffer).flip();
                out.write(buffer);
                buffer.compact();
            }
            bos.flush();
            payload = new String(bos.toByteArray(), "utf-8");
        } catch (MalformedURLException mue) {
            ConfigManagerImpl.increaseErrorCounter();
            error = new ConfigManagerError(ConfigManagerError.Category.OTHER, mue.toString());
        } catch (IOException ioe) {
            Log.e("YCONFIG", ioe.getMessage(), ioe);
            ConfigManagerImpl.increaseErrorCounter();
            error = new ConfigManagerError(ConfigManagerError.Category.IO, ioe.toString());
        } catch (Exception e) {
            ConfigManagerImpl.increaseErrorCounter();
            error = new ConfigManagerError(ConfigManagerError.Category.OTHER, e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.w("YCONFIG", e.getMessage(), e);
                }
            }
            close();
        }
    }

}
