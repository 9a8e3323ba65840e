/*
 * Holds one ad break: its id, the ordered AdSource entries added through addAdSource, a mediation
 * value and a sequence counter that callers advance with incrSequence. The class never ties
 * sequence to the size of the list.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AdBreak {
    public static final String CLICK_DISABLED_TRUE = "1";

    public String breakId;
    public List<AdSource> adSourceList;
    public String mediation = null;
    public Integer sequence = 1; // 'sequence' starts from 1 to break order corresponding to adSourceList order.

    /**
     * Only a non-empty breakId gets a source list and the "1" mediation value. With null or "",
     * the list and mediation stay null, so addAdSource would throw and getAdSourceList returns
     * null.
     */
    public AdBreak(final String breakId) {
        this.breakId = breakId;
        if (breakId!= null && !"".equalsIgnoreCase(breakId)) {
            adSourceList = new ArrayList<AdSource>();
            mediation = AdBreak.CLICK_DISABLED_TRUE;
            sequence = 1;
        }
    }

    public void addAdSource(@NonNull final AdSource adSource) {
        adSourceList.add(adSource);
    }

    public List<AdSource> getAdSourceList() {
        return adSourceList;
    }

    public String getBreakId() {
        return breakId;
    }

    public String getMediation() {

        return mediation;
    }

    public Integer getSequence() {
        return sequence;
    }

    /**
     * Unboxes and reboxes the Integer; starting from 1, two calls leave it at 3.
     */
    public void incrSequence() {
        sequence++;
    }

    @Override
    public String toString() {
        return "AdBreak{" +
                "breakId='" + breakId + '\'' +
                ", adSourceList=" + adSourceList +
                ", mediation='" + mediation + '\'' +
                ", sequence=" + sequence +
                '}';
    }
}
