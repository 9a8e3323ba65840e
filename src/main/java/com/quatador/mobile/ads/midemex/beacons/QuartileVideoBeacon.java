package com.quatador.mobile.ads.midemex.beacons;

import java.util.Map;

/** The beacon urls of a video ad by playback event (e.g. the quartiles), as the ad's view tag lists them. */
public class QuartileVideoBeacon {
    private final Map<String, String> actionUrls;

    public QuartileVideoBeacon(Map<String, String> actionUrls) {
        this.actionUrls = actionUrls;
    }

    public Map<String, String> getActionUrls() { return actionUrls; }
}
