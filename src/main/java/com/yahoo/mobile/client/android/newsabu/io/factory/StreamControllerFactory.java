package com.yahoo.mobile.client.android.newsabu.io.factory;

import com.yahoo.mobile.client.android.newsabu.io.controller.StreamController;
import com.yahoo.mobile.client.android.newsabu.io.controller.StreamControllerImpl;

/**
 * Hands out the one StreamController of the app, which sends each request to ProcessorService.
 */
public final class StreamControllerFactory {

    private static StreamController streamController;

    private StreamControllerFactory() {
    }

    public static synchronized StreamController getStreamController() {
        if (streamController == null) {
            streamController = new StreamControllerImpl();
        }
        return streamController;
    }
}
