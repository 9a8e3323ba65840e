/*
 * Builds the VastInfo list for a live in-stream break item whose event message uses the OMSDK ad
 * scheme. A helper wraps the parsed VAST response and exposes a count of ad verifications, a
 * vendor key per index and one shared list of verification entries. The public parse method reads
 * the count and logs and returns when it is zero or less. Otherwise it builds one VastInfo per
 * counted verification and passes the list to the break item's updateVastInfos.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.text.TextUtils;
import android.util.Log;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.AbstractLiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.VastInfo;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme;

import java.util.ArrayList;
import java.util.List;

@InternalApi
public class VastResponseWithAdVerificationsUsingUplynkOmsdkAdSchemeParsing {

    private static final String TAG = VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing.class.getName();
    /**
     * Both fields are set only by the constructor and read by the parse step; the break item is
     * the object that receives the built VastInfo list.
     */
    private VastResponseWithAdVerifications vastResponse;
    private AbstractLiveInStreamBreakItem liveInStreamBreakItem;
    
    public VastResponseWithAdVerificationsUsingUplynkOmsdkAdSchemeParsing
            (VastResponseWithAdVerifications vastResponse, AbstractLiveInStreamBreakItem liveInStreamBreakItem) {
        this.vastResponse = vastResponse;
        this.liveInStreamBreakItem = liveInStreamBreakItem;
    }
    
    /**
     * Returns the last non-empty verification parameters among the helper's verifications
     * @param vastResponseWithVerificationsHelper
     * @return the verification parameters, or an empty string if none are set
     * @throws IndexOutOfBoundsException
     */
    private static String getVerificationParameters(VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme vastResponseWithVerificationsHelper) throws IndexOutOfBoundsException {
        // The loop keeps overwriting this value, so with entries whose parameters are "a", "" and
        // "b" it ends on "b", and an empty entry never clears an earlier value.
        String verificationParameters = "";
        for (int i = 0; i < vastResponseWithVerificationsHelper.getVerifications().size(); i++) {
            if (!TextUtils.isEmpty(vastResponseWithVerificationsHelper.getVerifications().get(i).verificationParameters)) {
                verificationParameters = vastResponseWithVerificationsHelper.getVerifications().get(i).verificationParameters;
            }
        }
        return verificationParameters;
    }

    /**
     * This method adds the verification details of each vendor into
     * the VastInfos of BreakItem.
     * @param verificationCount
     * @param vastResponseWithVerificationsHelper
     * @throws IndexOutOfBoundsException
     */
    private void updateVastInfoIteratingAdVerificationsWithUplynkOmsdkAdScheme(
            int verificationCount, VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme vastResponseWithVerificationsHelper) throws IndexOutOfBoundsException {
        // The capacity is presized to the verification count because exactly one VastInfo is added
        // on each loop pass.
        List<VastInfo> vastInfos = new ArrayList<>(verificationCount);
        for (int i = 0; i < verificationCount; i++) {
            // Always reads entries 0 and 1, not entry i. Entry 1's resource is taken when entry 0's
            // is empty and a second verification exists.
            String javaScriptResource = TextUtils.isEmpty(vastResponseWithVerificationsHelper.getVerifications().get(0).javaScriptResource) && vastResponseWithVerificationsHelper.getVerifications().size() > 1 ?
                              vastResponseWithVerificationsHelper.getVerifications().get(1).javaScriptResource : vastResponseWithVerificationsHelper.getVerifications().get(0).javaScriptResource;

            // Only the vendor key varies with i; the resource and the parameters come out the same
            // on every pass, so the list holds one entry per vendor, all sharing those two values.
            final String vendorKey = vastResponseWithVerificationsHelper.getVendor(i);
            String verificationParameters = getVerificationParameters(vastResponseWithVerificationsHelper);
            vastInfos.add(new VastInfo(javaScriptResource, vendorKey, verificationParameters));
        }
        // updateVastInfos receives the whole list in one call, after every entry has been built.
        liveInStreamBreakItem.updateVastInfos(vastInfos);
    }

    public void parseVastResponseWithAdVerificationsUsingUplynkOmsdkAdScheme() {
        VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme vastResponseWithVerificationsHelper =
                new VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme(vastResponse);

        int size = vastResponseWithVerificationsHelper.getAdVerificationsSize();

        // A count of zero or less logs the creative id and the break item's id and returns here,
        // so updateVastInfos is not called at all.
        if (size <= 0) {
            Log.d(TAG, "No Verifications found, Ignoring creative id = " + vastResponse.creativeId + " in EventMessage.id" + liveInStreamBreakItem.getId());
            return;
        }

        updateVastInfoIteratingAdVerificationsWithUplynkOmsdkAdScheme(size, vastResponseWithVerificationsHelper);
    }
}
