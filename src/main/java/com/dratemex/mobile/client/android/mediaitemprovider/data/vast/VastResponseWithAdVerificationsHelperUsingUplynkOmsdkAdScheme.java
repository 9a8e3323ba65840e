/*
 * Reads the response's top-level AdVerifications list once, in the constructor. It merges every
 * entry's verifications into one list and records each entry's vendor in the same order. An empty
 * or missing list leaves both lists empty.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.dratemex.mobile.client.android.InternalApi;

import java.util.ArrayList;
import java.util.List;

@InternalApi
public class VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme {

    /**
     * Flat list in entry order; it no longer shows which vendor each verification came from.
     */
    private List<com.dratemex.mobile.client.android.mediaitemprovider.data.vast.Verification> parsedAdVerifications = new ArrayList<>();

    /**
     * Index i holds the vendor of the i-th AdVerifications entry, including null vendors.
     */
    private List<String> vendorList = new ArrayList<>();

    private final com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications vastResponseWithAdVerifications;

    public VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme(com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications vastResponseWithAdVerifications) {

        this.vastResponseWithAdVerifications = vastResponseWithAdVerifications;

        List<com.dratemex.mobile.client.android.mediaitemprovider.data.vast.AdVerification_> adVerifications = vastResponseWithAdVerifications.adVerifications;

        if(adVerifications!=null) {

            for (com.dratemex.mobile.client.android.mediaitemprovider.data.vast.AdVerification_ adVerification : adVerifications) {

                parsedAdVerifications.addAll(adVerification.verification);

                vendorList.add(adVerification.vendor);
            }
        }
    }

    public List<com.dratemex.mobile.client.android.mediaitemprovider.data.vast.Verification> getVerifications() {
        return parsedAdVerifications;
    }

    public int getAdVerificationsSize() {
        // Reads the response's list on every call, while vendorList was filled at construction;
        // the two sizes match only while that list is unchanged.
        return vastResponseWithAdVerifications.adVerifications != null ? vastResponseWithAdVerifications.adVerifications.size() : 0;
    }

    /**
     * Valid indices run from 0 to size minus 1; an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public String getVendor(int index){
        return vendorList.get(index);
    }
}
