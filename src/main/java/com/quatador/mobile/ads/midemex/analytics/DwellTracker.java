package com.quatador.mobile.ads.midemex.analytics;

import android.util.Log;

import com.quatador.mobile.ads.midemex.ui.SMAdPlacement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to track DW metrics for SM-Ads
 */

public class DwellTracker {
    public static final int TOTAL_PERCENTAGE = 100;
    public static final String TAG = "DwellTracker";

    /* Number which indicates number of quadrants for measuring dw metrics */
    public final int quadrantCount;

    /* Size of each quadrant */
    public final int quadrantPercentage;

    /* List to accumulate the time spend by user at each quadrant section */
    public final ArrayList<Integer> dwellTimes;

    public static final String DW_PLAYABLE_MOMENTS = "pl1";

    public static final String DW_QUADRANT = "pl%d";

    /**
     * Instantiates a new dwell tracker.
     *
     * @param quadrantCount number of quadrants for measuring dw metrics
     */
    public DwellTracker(final int quadrantCount) {
        this.quadrantCount = quadrantCount;
        // Integer division: 4 quadrants give 25 each and 3 give 33. A quadrantCount of 0 throws
        // ArithmeticException.
        quadrantPercentage = TOTAL_PERCENTAGE / quadrantCount;
        // Pre-filled with zeros so updateList and clearDwellTimes can set by index.
        dwellTimes = new ArrayList<>(quadrantCount);
        for (int i = 0; i < this.quadrantCount; i++) {
            dwellTimes.add(0);
        }
    }

    /**
     * clears the dwell times
     */
    public void clearDwellTimes() {
        for (int i = 0; i < dwellTimes.size(); i++) {
            dwellTimes.set(i, 0);
        }
    }


    /**
     * Collects the dwell time metrics per quadrant
     */
    public void fireDwellTime(String adId, SMAdPlacement.AdType adType) {
        Map<String, String> dwellTimeCustomParams = new HashMap<>();
        for (int i = 0; i < dwellTimes.size(); i++) {
            Log.d(TAG, "fireDwellTime perc - " + ((i + 1) * quadrantPercentage) + " Dwell time - " + dwellTimes.get(i));
            // Keys run pl1..plN, and milliseconds become seconds: 1500 gives "1.5".
            dwellTimeCustomParams.put(String.format(DW_QUADRANT, i + 1), String.valueOf(dwellTimes.get(i) / 1000.0));
        }
        dwellTimeCustomParams.put("ad_id", adId);
    }

    /**
     * updates the list for dwell time metrics
     *
     * @param percentage percentage of dwell
     * @param dwellTime  dwell time in mill secs
     */
    public void updateList(final int percentage, final int dwellTime) {
        for (int i = 0; i < dwellTimes.size(); i++) {
            // Quadrant i covers (i*q, (i+1)*q]; with q of 25, a percentage of 30 lands in index 1.
            // The last quadrant extends up to TOTAL_PERCENTAGE. Values at or below 0, or above
            // TOTAL_PERCENTAGE, match no quadrant.
            if (percentage > quadrantPercentage * i && (percentage <= (quadrantPercentage * i) + quadrantPercentage
                    || (i == dwellTimes.size() - 1 && percentage <= TOTAL_PERCENTAGE))) {
                dwellTimes.set(i, dwellTimes.get(i) + dwellTime);
                Log.d(TAG, "updateList percentage - " + (quadrantPercentage * i) + " dwell time - " + dwellTimes.get(i));
            }
        }
    }

    public void updatePlayableMetrics(final long lma, final String adName) {
    }
}
