package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

/** Which slice of the recommended videos to ask for. */
public class SapiRecommendationsConfig {
    private final int start;
    private final int count;

    public SapiRecommendationsConfig(int start, int count) {
        this.start = start;
        this.count = count;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }
}
