// Stand-in for ARCore's (a device) com.google.ar.core.Session. There is no camera here: the session runs,
// and tracks nothing.
package com.google.ar.core;

import android.content.Context;
import com.google.ar.core.exceptions.UnavailableException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public class Session {
    public enum Feature { FRONT_CAMERA }

    private final Set<Feature> features;
    private Config config;
    private boolean running;

    /**
     * Never throws in this stub, unlike ARCore, which throws when ARCore is missing or the device
     * is unsupported.
     */
    public Session(Context context, Set<Feature> features) throws UnavailableException {
        this.features = features.isEmpty() ? EnumSet.noneOf(Feature.class) : EnumSet.copyOf(features);
    }

    public void configure(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    public Set<Feature> getFeatures() {
        return features;
    }

    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    /** Frees the session; it runs no more. */
    public void close() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public <T extends Trackable> Collection<T> getAllTrackables(Class<T> filterType) {
        return new ArrayList<>();
    }
}
