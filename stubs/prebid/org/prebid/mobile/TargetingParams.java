// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): no Prebid server, so no bids.
package org.prebid.mobile;

import org.prebid.mobile.rendering.models.openrtb.bidRequests.Ext;

import java.util.ArrayList;
import java.util.List;

public class TargetingParams {
    private static String bundleName;
    private static Boolean subjectToCOPPA;
    private static Ext userExt;
    private static String omidPartnerName;
    private static String omidPartnerVersion;
    private static final List<ExternalUserId> externalUserIds = new ArrayList<>();

    public static void setBundleName(String name) { bundleName = name; }
    public static String getBundleName() { return bundleName; }
    public static void setSubjectToCOPPA(Boolean value) { subjectToCOPPA = value; }
    public static Boolean isSubjectToCOPPA() { return subjectToCOPPA; }
    /** Null: no device access consent (TCF purpose 1) is known. */
    public static Boolean getDeviceAccessConsent() { return null; }
    public static void setUserExt(Ext ext) { userExt = ext; }
    public static Ext getUserExt() { return userExt; }
    public static void setOmidPartnerName(String name) { omidPartnerName = name; }
    public static void setOmidPartnerVersion(String version) { omidPartnerVersion = version; }

    /** Replaces a stored id of the same source. */
    public static synchronized void storeExternalUserId(ExternalUserId id) {
        if (id == null) return;
        externalUserIds.removeIf(stored -> stored.getSource() != null && stored.getSource().equals(id.getSource()));
        externalUserIds.add(id);
    }

    public static synchronized List<ExternalUserId> fetchStoredExternalUserIds() {
        return new ArrayList<>(externalUserIds);
    }
}
