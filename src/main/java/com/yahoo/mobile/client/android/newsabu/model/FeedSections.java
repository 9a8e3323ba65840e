package com.yahoo.mobile.client.android.newsabu.model;

/**
 * The section (category display name) whose stream is on screen now. A stream sets itself when it
 * scrolls in; others ask before showing things meant for the visible stream only.
 */
public class FeedSections {

    private static final FeedSections INSTANCE = new FeedSections();

    private volatile String currentSection = "";

    private FeedSections() {
    }

    public static FeedSections getInstance() {
        return INSTANCE;
    }

    /** Never null: "" before any stream was shown. */
    public String getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(String section) {
        currentSection = section != null ? section : "";
    }
}
