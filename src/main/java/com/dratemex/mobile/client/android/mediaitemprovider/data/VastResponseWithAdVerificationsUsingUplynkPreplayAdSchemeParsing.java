/*
 * Builds the VastInfo list for a live in-stream break item whose event message uses the preplay ad
 * scheme. Unlike the OMSDK variant, the helper here gives a separate verification list for each ad
 * verification index. Each VastInfo therefore takes its resource and parameters from its own list,
 * together with that index's vendor key. The public parse method reads the count and logs and
 * returns when it is zero or less. Otherwise it passes the finished list to the break item's
 * updateVastInfos.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.text.TextUtils;
import android.util.Log;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.AbstractLiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.VastInfo;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme;

import java.util.ArrayList;
import java.util.List;

@InternalApi
public class VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing {

    private static final String TAG = VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing.class.getName();
    private VastResponseWithAdVerifications vastResponse;
    private AbstractLiveInStreamBreakItem liveInStreamBreakItem;

    public VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing
            (VastResponseWithAdVerifications vastResponse, AbstractLiveInStreamBreakItem liveInStreamBreakItem) {
        this.vastResponse = vastResponse;
        this.liveInStreamBreakItem = liveInStreamBreakItem;
    }

    /**
     * This method adds one VastInfo per ad verification into the VastInfos of BreakItem
     * @param verificationCount
     * @param vastResponseWithVerificationsHelper
     * @throws IndexOutOfBoundsException
     */
    private void updateVastInfoIteratingAdVerificationsWithUplynkPreplayAdScheme(
            int verificationCount, VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme vastResponseWithVerificationsHelper) throws IndexOutOfBoundsException
    {
        List<VastInfo> vastInfos = new ArrayList<>(verificationCount);
        for (int i = 0; i < verificationCount; i++) {
            // The empty-string defaults mean that an index whose verification list is empty still
            // yields a VastInfo with all three values empty, since the inner loop then never runs.
            String javaScriptResource = "";
            String vendorKey = "";
            String verificationParameters = "";
            // Every pass reads only entries 0 and 1 of list i, so the values left after the loop
            // depend on those two entries alone, whatever the list's length.
            for (int j = 0; j < vastResponseWithVerificationsHelper.getVerifications(i).size(); j++) {
                // Takes entry 0's resource, or entry 1's when entry 0's is empty and the list has a
                // second entry.
                javaScriptResource = TextUtils.isEmpty(vastResponseWithVerificationsHelper.getVerifications(i).get(0).javaScriptResource) && vastResponseWithVerificationsHelper.getVerifications(i).size() > 1 ?
                        vastResponseWithVerificationsHelper.getVerifications(i).get(1).javaScriptResource : vastResponseWithVerificationsHelper.getVerifications(i).get(0).javaScriptResource;
                // Because this assignment sits inside the inner loop, an index with an empty
                // verification list keeps an empty vendor key rather than getVendor(i).
                vendorKey = vastResponseWithVerificationsHelper.getVendor(i);
                // Same fallback as the resource: entry 1's parameters are used when entry 0's are
                // empty and a second entry exists.
                verificationParameters = TextUtils.isEmpty(vastResponseWithVerificationsHelper.getVerifications(i).get(0).verificationParameters) && vastResponseWithVerificationsHelper.getVerifications(i).size() > 1 ?
                        vastResponseWithVerificationsHelper.getVerifications(i).get(1).verificationParameters : vastResponseWithVerificationsHelper.getVerifications(i).get(0).verificationParameters;
            }
            // One VastInfo is appended per ad verification index, in index order, so entry i of
            // the list corresponds to vendor i.
            vastInfos.add(new VastInfo(javaScriptResource, vendorKey, verificationParameters));
        }
        liveInStreamBreakItem.updateVastInfos(vastInfos);
    }

    public void parseVastResponseWithAdVerificationsUsingUplynkPreplayAdScheme() {
        VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme vastResponseWithVerificationsHelper =
                new VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme(vastResponse);

        int size = vastResponseWithVerificationsHelper.getAdVerificationsSize();

        // A count of zero or less logs the creative id and the break item's id and returns before
        // updateVastInfos is called.
        if (size <= 0) {
            Log.d(TAG, "No Verifications found, Ignoring creative id = " + vastResponse.creativeId + " in EventMessage.id" + liveInStreamBreakItem.getId());
            return;
        }

        updateVastInfoIteratingAdVerificationsWithUplynkPreplayAdScheme(size, vastResponseWithVerificationsHelper);
    }
}
