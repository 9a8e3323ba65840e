package com.yahoo.android.yconfig.internal.transport;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The local asset implementation for the transport layer.
 *
 */
public class LocalAssetsTransport extends Transport {

    public static final String DEFAULT_ASSETS_FILE = "sample-experiments.json";

    public final String fileName;
    public final Context context;

    public LocalAssetsTransport(final Context context, String fileName) {
        this.context = context;
        // A null name falls back to the bundled default asset.
        this.fileName = (null == fileName) ? DEFAULT_ASSETS_FILE : fileName;
    }

    /**
     * There is nothing to close.
     */
    @Override
    public void close() {
        // Nothing to do.
    }

    /**
     * Opens an InputStream with the specified filename.
     *
     * @return InputStream
     * @throws IOException
     */
    @Override
    public InputStream openStream() throws IOException {
        InputStream inputStream = null;
        // A null context or empty name returns null, which run reports as a null stream.
        if (context != null && !TextUtils.isEmpty(fileName)) {
            // opening file to check if it exists in assets
            try {
                // The file is opened and closed once to test that it exists. A missing file is
                // counted and logged and gives null instead of throwing.
                context.getAssets().open(fileName).close();
            } catch (FileNotFoundException fnfe) {
                ConfigManagerImpl.increaseErrorCounter();
                Log.w("YCONFIG", "File Not Found when opening " + fileName);
                return null;
            } catch (IOException ioe) {
                ConfigManagerImpl.increaseErrorCounter();
                Log.w("YCONFIG", "IO Exception when opening " + fileName);
                return null;
            }
            inputStream = context.getAssets().open(fileName);
        }
        return inputStream;
    }
}
