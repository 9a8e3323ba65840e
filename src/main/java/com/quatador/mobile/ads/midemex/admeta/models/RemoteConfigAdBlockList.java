package com.quatador.mobile.ads.midemex.admeta.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote config list of article pages where ads are blocked: space ids whose articles with one of
 * the hashtags get no ad, and space ids where native ads are blocked. Read from JSON by field name.
 */
public class RemoteConfigAdBlockList {
    private List<String> spaceIds = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    private List<String> nativeAdBlockSpaceIds = new ArrayList<>();

    public List<String> getSpaceIds() { return spaceIds; }
    public List<String> getTags() { return tags; }
    public List<String> getNativeAdBlockSpaceIds() { return nativeAdBlockSpaceIds; }
}
