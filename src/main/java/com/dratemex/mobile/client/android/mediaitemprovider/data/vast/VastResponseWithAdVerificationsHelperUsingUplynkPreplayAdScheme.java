/*
 * Flattens the ad verifications nested under the response's extensions into one list, in the
 * constructor. Each flattened entry keeps its own vendor and verification list, so getVendor(i)
 * and getVerifications(i) describe the same entry. Missing extensions or missing AdVerifications
 * keys simply add nothing.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.dratemex.mobile.client.android.InternalApi;

import java.util.ArrayList;
import java.util.List;

@InternalApi
public class VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme {

    private List<com.dratemex.mobile.client.android.mediaitemprovider.data.vast.AdVerification_> parsedAdVerifications = new ArrayList<>();

    private final com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications vastResponseWithAdVerifications;

    public VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme(com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications vastResponseWithAdVerifications) {

        this.vastResponseWithAdVerifications = vastResponseWithAdVerifications;

        // A response without extensions leaves the list empty, so the size is 0.
        if (vastResponseWithAdVerifications.extensions != null) {
        for (com.dratemex.mobile.client.android.mediaitemprovider.data.vast.Extension extension : vastResponseWithAdVerifications.extensions) {

            List<com.dratemex.mobile.client.android.mediaitemprovider.data.vast.AdVerification> adVerifications = extension.adVerifications;
            if(adVerifications != null) {

                for (com.dratemex.mobile.client.android.mediaitemprovider.data.vast.AdVerification adVerification : adVerifications) {

                    // Order follows the extensions first, then their wrappers. For example, if the
                    // first extension's wrapper holds two entries and the second holds one, the
                    // size is 3 and index 2 is the entry from the second extension.
                    parsedAdVerifications.addAll(adVerification.adVerifications);
                }
            }
        }
        }

    }

    public int getAdVerificationsSize() {
        return parsedAdVerifications.size();
    }

    /**
     * Uses the same flattened index as getVerifications; an index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException.
     */
    public String getVendor(int index) {
        return parsedAdVerifications.get(index).vendor;
    }

    /**
     * Returns the entry's own list object, not a copy.
     */
    public List<com.dratemex.mobile.client.android.mediaitemprovider.data.vast.Verification> getVerifications(int index) {
        return parsedAdVerifications.get(index).verification;
    }
}
