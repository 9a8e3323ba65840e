package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream;

import java.util.ArrayList;
import java.util.List;

/** Holds the OM ids and the ad verifications that a live in-stream ad's VAST response gives. */
public abstract class AbstractLiveInStreamBreakItem implements LiveInStreamBreakItem {
    private String omAdId;
    private String omCreativeId;
    private List<VastInfo> vastInfos = new ArrayList<>();

    @Override
    public String getOmAdId() {
        return omAdId;
    }

    public void setOmAdId(String omAdId) {
        this.omAdId = omAdId;
    }

    @Override
    public String getOmCreativeId() {
        return omCreativeId;
    }

    public void setOmCreativeId(String omCreativeId) {
        this.omCreativeId = omCreativeId;
    }

    /** Replaces the verifications with the given ones. */
    public void updateVastInfos(List<VastInfo> vastInfos) {
        this.vastInfos = vastInfos;
    }
}
