/*
 * Turns a JSON payload into a VastResponseWithAdVerifications with Gson, copies its creative id
 * and ad id onto the given live in-stream break item, then hands the response to one of two
 * scheme-specific parsers. The scheme id uri is compared with the two known scheme uris: a match
 * on the first selects the OMSDK-scheme parser and a match on the second the preplay-scheme
 * parser, and each of those builds VastInfo entries for the same break item.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import com.google.gson.Gson;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.AbstractLiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications;

@InternalApi
public class VastResponseWithAdVerificationParser {

    private static final String TAG = VastResponseWithAdVerificationParser.class.getCanonicalName();
    private String jsonCdataPayload;
    private String uplynkOmsdkAdScheme;
    private String uplynkPreplayAdScheme;
    private String uplynkSchemeIdUri;
    private AbstractLiveInStreamBreakItem liveInStreamBreakItem;


    /**
     * The constructor's parameter names differ from the fields: schemeUri is the uri being tested,
     * omAdUri is the OMSDK scheme and prPreAdUri is the preplay scheme.
     */
    public VastResponseWithAdVerificationParser(String jsonCdataPayload, String schemeUri,
                                                String omAdUri, String prPreAdUri,
                                                AbstractLiveInStreamBreakItem liveInStreamBreakItem) {
        this.jsonCdataPayload = jsonCdataPayload;
        this.uplynkSchemeIdUri = schemeUri;
        this.uplynkOmsdkAdScheme = omAdUri;
        this.uplynkPreplayAdScheme = prPreAdUri;
        this.liveInStreamBreakItem = liveInStreamBreakItem;
    }

    public void parseMessageData2() {

        Gson gson = new Gson();
        VastResponseWithAdVerifications vastResponse = gson.fromJson(jsonCdataPayload, VastResponseWithAdVerifications.class);

        // The ids are written before any scheme check, so the break item receives them even when
        // the scheme uri matches neither known scheme and no VastInfo is built.
        liveInStreamBreakItem.setOmCreativeId(vastResponse.creativeId);
        liveInStreamBreakItem.setOmAdId(vastResponse.ad_id);

        // The OMSDK scheme is tested first, so if both known scheme uris are equal the preplay
        // branch is never taken.
        if (uplynkOmsdkAdScheme.equals(uplynkSchemeIdUri)) {
            VastResponseWithAdVerificationsUsingUplynkOmsdkAdSchemeParsing vastResponseWithAdVerificationsUsingUplynkOmsdkAdSchemeParsing =
                    new VastResponseWithAdVerificationsUsingUplynkOmsdkAdSchemeParsing(vastResponse, liveInStreamBreakItem);
            vastResponseWithAdVerificationsUsingUplynkOmsdkAdSchemeParsing.parseVastResponseWithAdVerificationsUsingUplynkOmsdkAdScheme();
        } else if (uplynkPreplayAdScheme.equals(uplynkSchemeIdUri)) {
            VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing vastResponseWithAdVerificationsUsingUplynkPreplayParsing =
                    new VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing(vastResponse, liveInStreamBreakItem);
            vastResponseWithAdVerificationsUsingUplynkPreplayParsing.parseVastResponseWithAdVerificationsUsingUplynkPreplayAdScheme();
        }
    }
}
