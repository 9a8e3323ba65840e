/*
 * Immutable holder for one verification's script resource, vendor key and parameters, each set
 * once; AbstractLiveInStreamBreakItem keeps a list of these per ad.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream;

/** One vendor's ad verification: its script, vendor key and parameters. */
public class VastInfo {
    public final String javaScriptResource;
    public final String vendorKey;
    public final String verificationParameters;

    /**
     * No argument is checked, so a null value is stored as null.
     */
    public VastInfo(String javaScriptResource, String vendorKey, String verificationParameters) {
        this.javaScriptResource = javaScriptResource;
        this.vendorKey = vendorKey;
        this.verificationParameters = verificationParameters;
    }
}
