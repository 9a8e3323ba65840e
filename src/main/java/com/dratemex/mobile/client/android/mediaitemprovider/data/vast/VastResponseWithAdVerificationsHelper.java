/*
 * Gathers every ad verification nested under the extensions of one VAST response into a single
 * flat list when the helper is constructed, then serves the list's size and, by index, each
 * entry's vendor and verification list. A null extension list, or a null adVerifications list in
 * an extension, is skipped.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import java.util.ArrayList;
import java.util.List;

public class VastResponseWithAdVerificationsHelper {
    public final VastResponseWithAdVerifications vastResponseWithAdVerifications;
    public List<AdVerification_> parsedAdVerifications = new ArrayList<>();

    public VastResponseWithAdVerificationsHelper(VastResponseWithAdVerifications vastResponseWithAdVerifications) {
        this.vastResponseWithAdVerifications = vastResponseWithAdVerifications;
        if (vastResponseWithAdVerifications.extensions != null)
        for (Extension extension : vastResponseWithAdVerifications.extensions) {
            List<AdVerification> adVerifications = extension.adVerifications;
            if (adVerifications != null) {
                for (AdVerification adVerification : adVerifications) {
                    // Entries are appended in extension order, then in verification-group order.
                    // The getters throw for an index outside 0 to size minus one, as List.get
                    // does.
                    parsedAdVerifications.addAll(adVerification.adVerifications);
                }
            }
        }
    }

    public int getAdVerificationsSize() {
        return parsedAdVerifications.size();
    }

    public String getVendor(int index) {
        return parsedAdVerifications.get(index).vendor;
    }

    public List<Verification> getVerifications(int index) {
        return parsedAdVerifications.get(index).verification;
    }

}
