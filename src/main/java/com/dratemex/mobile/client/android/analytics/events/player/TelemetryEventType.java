/*
 * A fixed set of named event kinds kept in a registry: each constant registers itself by name as
 * it is created, so type() strings and fromString stay in step for every constant declared here.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The kinds of {@link TelemetryEvent}, one instance per kind; {@link TelemetryEvent#type()} gives an
 * event's kind by name and {@link #fromString} turns the name back into the kind.
 */
public final class TelemetryEventType {
    /**
     * Must be declared before the constants: static fields initialize in order, and a map declared
     * later would still be null when the constructors call put. Iteration follows declaration
     * order.
     */
    private static final Map<String, TelemetryEventType> BY_NAME = new LinkedHashMap<>();

    /**
     * Each name equals its field name, which event classes read through getName.
     */
    public static final TelemetryEventType PLAY_REQUESTED = new TelemetryEventType("PLAY_REQUESTED");
    public static final TelemetryEventType VIDEO_REQUEST = new TelemetryEventType("VIDEO_REQUEST");
    public static final TelemetryEventType VIDEO_PREPARING = new TelemetryEventType("VIDEO_PREPARING");
    public static final TelemetryEventType VIDEO_PREPARED = new TelemetryEventType("VIDEO_PREPARED");
    public static final TelemetryEventType FIRSTFRAME_RENDERED = new TelemetryEventType("FIRSTFRAME_RENDERED");
    public static final TelemetryEventType PLAYING = new TelemetryEventType("PLAYING");
    public static final TelemetryEventType PAUSE_REQUESTED = new TelemetryEventType("PAUSE_REQUESTED");
    public static final TelemetryEventType PLAY_PAUSE_TAP = new TelemetryEventType("PLAY_PAUSE_TAP");
    public static final TelemetryEventType VIDEO_PROGRESS = new TelemetryEventType("VIDEO_PROGRESS");
    public static final TelemetryEventType VIDEO_COMPLETED = new TelemetryEventType("VIDEO_COMPLETED");
    public static final TelemetryEventType VIDEO_ERROR = new TelemetryEventType("VIDEO_ERROR");
    public static final TelemetryEventType VIDEO_SYNC = new TelemetryEventType("VIDEO_SYNC");
    public static final TelemetryEventType CONTENT_CHANGED = new TelemetryEventType("CONTENT_CHANGED");
    public static final TelemetryEventType PLAYER_RELEASED = new TelemetryEventType("PLAYER_RELEASED");
    public static final TelemetryEventType SCREEN_MODE_UPDATE = new TelemetryEventType("SCREEN_MODE_UPDATE");
    public static final TelemetryEventType EXPERIENCE_UPDATE = new TelemetryEventType("EXPERIENCE_UPDATE");
    public static final TelemetryEventType POPOUT_BEGIN = new TelemetryEventType("POPOUT_BEGIN");
    public static final TelemetryEventType AD_BREAK = new TelemetryEventType("AD_BREAK");
    public static final TelemetryEventType AD_COMPLETE = new TelemetryEventType("AD_COMPLETE");
    public static final TelemetryEventType OPSS = new TelemetryEventType("OPSS");
    public static final TelemetryEventType CAPTIONS_SETTINGS_DEEP_LINK = new TelemetryEventType("CAPTIONS_SETTINGS_DEEP_LINK");

    /**
     * The key in BY_NAME; it never changes after construction.
     */
    private final String name;

    /**
     * Private, so only these constants exist; a second constant with the same name would replace
     * the first in BY_NAME.
     */
    private TelemetryEventType(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName() {
        return name;
    }

    /** The kind named type, or null when no kind has that name. */
    public static TelemetryEventType fromString(String type) {
        // Null maps to null before the lookup; an unknown name such as "PAUSED" also gives null.
        return type == null ? null : BY_NAME.get(type);
    }

    @Override
    public String toString() {
        // Same string as getName, so the kind prints as its name.
        return name;
    }
}
