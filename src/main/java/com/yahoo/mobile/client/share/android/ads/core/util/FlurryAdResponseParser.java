/*
 * Turns a native ad response into ad units keyed by unit id, with the request theme's policies
 * attached to each ad. parse loads the Policies bundle through AdPolicyUtil.load and creates one
 * unit for each non-empty entry list, choosing the unit policy by display type. It wraps each
 * entry as a CPI or CPC ad and calls applyPolicies to pick that ad's render and feedback policy.
 * After setting the SDK policy, ads and request id on each unit, it runs the default filter chain
 * and wraps the filtered map in an AdResponse.
 */
package com.yahoo.mobile.client.share.android.ads.core.util;

import com.flurry.android.internal.AdError;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.yahoo.mobile.client.share.android.ads.Ad;
import com.yahoo.mobile.client.share.android.ads.YahooAdUnit;
import com.yahoo.mobile.client.share.android.ads.YahooRotatorAdUnit;
import com.yahoo.mobile.client.share.android.ads.core.impl.AdImpl;
import com.yahoo.mobile.client.share.android.ads.core.impl.AdManager;
import com.yahoo.mobile.client.share.android.ads.core.impl.YahooAdUnitImpl;
import com.yahoo.mobile.client.share.android.ads.core.impl.filter.AdUnitFilterChain;
import com.yahoo.mobile.client.share.android.ads.core.networkV2.AdResponse;
import com.yahoo.mobile.client.share.android.ads.core.networkV2.YahooAdRequest;
import com.yahoo.mobile.client.share.android.ads.core.policy.AdFeedbackPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.AdRenderPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryAdResponseParser {

    /**
     * Chooses the render policy from the native unit's layout type and the ad's interaction type,
     * sets it on the ad, and returns the same ad. Example: layout 9 with interaction type 1 gives
     * CPCAvatarExpandableAdRenderPolicy, and layout 5 with interaction type 2 falls to the default
     * case and gives CPIAdRenderPolicy. The CPC/CPI choice reads ad.getInteractionType(), not the
     * native value parse used to pick the ad class. The chosen policy is null when the theme had
     * no base config.
     */
    public static AdImpl applyPolicies(AdImpl ad, YahooAdUnit au, YahooNativeAdUnit nau, AdPolicyUtil.Policies
            policies) {
        AdRenderPolicy policy = null;

        // Interaction type 1 is CPC, anything else uses the CPI policies
        switch (nau.getLayoutType()) {
            case 7:
                policy = (ad.getInteractionType() == 1)
                        ? policies.CPCFullCardAdRenderPolicy : policies.CPIFullCardAdRenderPolicy;
                break;


            case 6:
                policy = (ad.getInteractionType() == 1)
                        ? policies.CPCCardAdRenderPolicy : policies.CPICardAdRenderPolicy;
                break;

            case 8:
            case 9:
            case 10:
            case 11:
                policy = (ad.getInteractionType() == 1)
                        ? policies.CPCAvatarExpandableAdRenderPolicy
                        : policies.CPIAvatarExpandableAdRenderPolicy;
                break;

            case 12:
            case 13:
            case 14:
                policy = (ad.getInteractionType() == 1)
                        ? policies.CPCMPPExpandableAdRenderPolicy
                        : policies.CPIMPPExpandableAdRenderPolicy;
                break;

            default:
                policy = (ad.getInteractionType() == 1)
                        ? policies.CPCAdRenderPolicy
                        : policies.CPIAdRenderPolicy;
                break;
        }

        ad.setRenderPolicy(policy);

        // Apply any feedback policy
        AdFeedbackPolicy feedbackPolicy = policies.AdFeedbackPolicy;

        // Only for units with display type 1 or 4
        if (au != null &&
                ((au.getDisplayType() == 1)
                        || (au.getDisplayType() == 4))) {
            // au is null for ads that parse built before finding a supported display type; such
            // ads keep their render policy but get no feedback policy.
            ad.setFeedbackPolicy(feedbackPolicy);
        }

        return ad;
    }

    public static AdResponse parse(AdManager adManager, YahooAdRequest adRequest, YahooNativeAd response) {
        Map<String, List<YahooNativeAdUnit>> adUnitDetailsMap =
                response.getAdUnitsMap();

        String adRequestId = adRequest.getRequestId();
        int totalAdsLoaded = 0;

        // Ad Policies
        AdPolicyUtil.Policies adPolicy = AdPolicyUtil.load(adManager, adRequest.getThemeName());

        // For each unit in the response ...
        Map<String, YahooAdUnit> adUnitsMap = new HashMap<String, YahooAdUnit>();
        for (Map.Entry<String, List<YahooNativeAdUnit>> adUnitDetails : adUnitDetailsMap.entrySet()) {

            List<YahooNativeAdUnit> adUnitDetailsList = adUnitDetails.getValue();

            // A key with a null or empty list is left out of the result entirely.
            if (adUnitDetailsList == null || adUnitDetailsList.isEmpty()) {
                // Units without ads are skipped
                continue;
            }

            YahooAdUnitImpl adUnit = null;

            // For each ad in the unit ...
            List<Ad> adArray = new ArrayList<Ad>();
            // adUnit is created from the first entry whose display type is 1 to 4. Entries before
            // it are still turned into ads, but they are constructed with a null unit.
            for (YahooNativeAdUnit adUnitDetail : adUnitDetailsList) {

                // Create the ad unit
                if (adUnit == null) {
                    int displayType = adUnitDetail.getDisplayType();
                    int adLayoutType = adUnitDetail.getLayoutType();
                    adUnitDetail.getMinAds();
                    adUnitDetail.getMaxAds();

                    // Display types 1 and 4 share the single-ad unit policy, 3 builds a rotator
                    // unit with that same policy, and 2 uses the carousel policy. Any other value
                    // leaves adUnit null for this entry.
                    switch (displayType) {
                        case 1:
                        case 4:
                            adUnit = new YahooAdUnitImpl(adManager, adUnitDetails.getKey(),
                                    adPolicy.SingleAdUnitPolicy, displayType, adLayoutType, adArray);
                            break;
                        case 3:
                            adUnit = new YahooRotatorAdUnit(adManager, adUnitDetails.getKey(),
                                    adPolicy.SingleAdUnitPolicy, displayType, adLayoutType, adArray);
                            break;
                        case 2:
                            adUnit = new YahooAdUnitImpl(adManager, adUnitDetails.getKey(),
                                    adPolicy.CarouselAdUnitPolicy, displayType, adLayoutType, adArray);
                            break;
                    }
                }

                // Create the ad
                adUnitDetail.setRequestId(adRequestId);

                AdImpl ad = null;
                // Entries whose interaction type is neither 2 nor 1 get no ad and are dropped. CPI
                // ads also receive the theme's interaction policy once their render policy is set.
                if (adUnitDetail.getInteractionTypeVal() == 2) {
                    ad = new AdImpl.CPIAdImpl(adUnit, adUnitDetail);

                    // Set ad rdr policy based on the au
                    applyPolicies(ad, adUnit, adUnitDetail, adPolicy);

                    // Set CPI ad policy
                    ((AdImpl.CPIAdImpl) ad).setInteractionPolicy(adPolicy.CPIAdInteractionPolicy);
                } else if (adUnitDetail.getInteractionTypeVal() == 1) {
                    ad = new AdImpl.CPCAdImpl(adUnit, adUnitDetail);
                    applyPolicies(ad, adUnit, adUnitDetail, adPolicy);
                }

                if (ad != null) {
                    adArray.add(ad);
                }
            } // Each YahooNativeAdUnit

            // Apply any ad sdk policy
            if (adUnit != null) {
                adUnit.setSdkPolicy(adPolicy.SDKPolicy);

                // adArray was already passed to the unit's constructor and filled during the loop;
                // setAds hands over the same list again.
                totalAdsLoaded += adArray.size();
                adUnit.setAds(adArray);
            }
            else {
                // No valid display type was found for this unit
                new AdError(106012,
                        "Invalid display-type for auid: " + adUnitDetails.getKey());
            }

            // The request id is set after the ads. Only units with a recognized display type reach
            // the output map.
            if (adUnit != null) {
                // apply requestID, add to output mapping
                adUnit.setRequestId(adRequestId);
                adUnitsMap.put(adUnitDetails.getKey(), adUnit);
            }
        }

        // Run the preprocessing filters, return a filtered result
        Map<String, YahooAdUnit> filteredUnits = AdUnitFilterChain.getDefault().filter(adManager, adUnitsMap);

        // Only the map returned by the filter chain goes into the response, not the unfiltered
        // adUnitsMap.
        AdResponse parsedResponse = new AdResponse(null, adRequestId, filteredUnits);
        return parsedResponse;
    }
}
