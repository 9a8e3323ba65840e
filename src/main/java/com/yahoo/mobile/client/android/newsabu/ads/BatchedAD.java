/*
 * Holds an ordered queue of ads and hands them out front first, ignoring null adds, so a batch can
 * be read one ad at a time until empty.
 */
package com.yahoo.mobile.client.android.newsabu.ads;

import com.yahoo.mobile.client.share.android.ads.Ad;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.List;

public class BatchedAD {

    private List<Ad> adList = new ArrayList<Ad>();

    public BatchedAD() {
    }

    public void addAd(Ad element) {
        if (element != null) {
            adList.add(element);
        }
    }

    public void dumpAdQueue(String tag) {
        for (int i = 0; i < adList.size(); i++) {
            NewsLog.d(tag, "BatchedAD queue ad[" + i + "]: " + adList.get(i).getHeadline());
        }
    }

    /**
     * Removes and returns the head ad, or null once the batch is empty.
     */
    public Ad getAd() {
        Ad ad = null;
        if (adList.size() > 0){
            ad = adList.remove(0);
        }
        return ad;
    }

    public int size() {
        return adList.size();
    }
}
