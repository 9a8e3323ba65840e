/*
 * Builds one Policies bundle per theme from remote config and keeps it in a static cache. The
 * bundle holds the theme's ad placement, interaction, feedback, unit, render and SDK settings. On
 * a cache miss, load reads the theme's "policy" section and the matching ":override" domain
 * through loadPolicyConfig, which uses flattenPolicyConfig to turn nested underscore-prefixed
 * groups into one property map per group path. Each policy builder is filled from the base map,
 * merged with a second builder filled from the override map, and then built. When the base section
 * is missing, the three DEFAULT_ constants are used and every other policy stays null.
 */
package com.yahoo.mobile.client.share.android.ads.core.util;

import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.mobile.client.share.android.ads.AdUnitPlacementPolicy;
import com.yahoo.mobile.client.share.android.ads.core.impl.AdManager;
import com.yahoo.mobile.client.share.android.ads.core.policy.AdFeedbackPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.AdSDKPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPCCardPhoneAdRenderPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPCExpandablePhoneAdRenderPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPCFullCardPhoneAdRenderPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPCFullPhoneAdRenderPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPCMPPExpandablePhoneAdRenderPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPCStreamPhoneAdRenderPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPIAdInteractionPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPICardPhoneAdRenderPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPIExpandablePhoneAdRenderPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPIFullCardPhoneAdRenderPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPIFullPhoneAdRenderPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPIMPPExpandablePhoneAdRenderPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CPIStreamPhoneAdRenderPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.CarouselAdUnitPolicy;
import com.yahoo.mobile.client.share.android.ads.core.policy.SingleAdUnitPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads ad policies per theme from the remote config and caches them.
 */
public class AdPolicyUtil {
    /**
     * By default, fallback to these if none are specified in policy section
     */
    public static final AdUnitPlacementPolicy DEFAULT_PLACEMENT_POLICY = new AdUnitPlacementPolicy.Builder()
            .setMinDistanceFromTop(3)
            .setMinDistanceBetweenAds(7)
            .build();
    /**
     * Interaction fallback; load also keeps it when the base section is missing, and in that case
     * the override section is never read for it.
     */
    public static final CPIAdInteractionPolicy DEFAULT_INTERACTION_POLICY = new CPIAdInteractionPolicy.Builder()
            .setShowMarketTimeout(3000).build();
    /**
     * Feedback fallback, disabled, used when no base section exists; the parser's applyPolicies
     * attaches the feedback policy only to units of display type 1 or 4.
     */
    public static final AdFeedbackPolicy DEFAULT_FEEDBACK_POLICY = new AdFeedbackPolicy.Builder().setEnabled(false).build();

    /**
     * Immutable bundle of every policy resolved for one theme, as returned by load and stored in
     * policiesCache. When load finds no base section, only the placement, interaction and feedback
     * fields are set, to the defaults above, and every other field is null, so readers must handle
     * null render, unit and SDK policies.
     */
    public static class Policies {
        final public String ThemeName;
        final public AdUnitPlacementPolicy AdUnitsPlacementPolicy;
        final public SingleAdUnitPolicy SingleAdUnitPolicy;
        final public CarouselAdUnitPolicy CarouselAdUnitPolicy;
        final public CPCCardPhoneAdRenderPolicy CPCCardAdRenderPolicy;
        final public CPICardPhoneAdRenderPolicy CPICardAdRenderPolicy;
        final public CPCStreamPhoneAdRenderPolicy CPCAdRenderPolicy;
        final public CPIStreamPhoneAdRenderPolicy CPIAdRenderPolicy;
        final public CPCExpandablePhoneAdRenderPolicy CPCExpandableAdRenderPolicy;
        final public CPIExpandablePhoneAdRenderPolicy CPIExpandableAdRenderPolicy;
        final public CPCExpandablePhoneAdRenderPolicy CPCAvatarExpandableAdRenderPolicy;
        final public CPIExpandablePhoneAdRenderPolicy CPIAvatarExpandableAdRenderPolicy;
        final public CPCMPPExpandablePhoneAdRenderPolicy CPCMPPExpandableAdRenderPolicy;
        final public CPIMPPExpandablePhoneAdRenderPolicy CPIMPPExpandableAdRenderPolicy;
        final public CPCFullPhoneAdRenderPolicy CPCFullAdRenderPolicy;
        final public CPIFullPhoneAdRenderPolicy CPIFullAdRenderPolicy;
        final public CPIAdInteractionPolicy CPIAdInteractionPolicy;
        final public AdFeedbackPolicy AdFeedbackPolicy;
        final public CPCFullCardPhoneAdRenderPolicy CPCFullCardAdRenderPolicy;
        final public CPIFullCardPhoneAdRenderPolicy CPIFullCardAdRenderPolicy;
        final public AdSDKPolicy SDKPolicy;

        /**
         * Assigns each argument to exactly one field and does no checks. The parameter order does
         * not follow the field order: the two MPP expandable policies come last, after sdkPolicy,
         * so a positional call such as the one in load must keep that order. cpcAAdRdrPolicy and
         * cpiAAdRdrPolicy fill the Avatar expandable fields.
         */
        public Policies(String themeName,
                 AdUnitPlacementPolicy placementPolicy,
                 SingleAdUnitPolicy singleAdUnitPolicy,
                 CarouselAdUnitPolicy carouselAdUnitPolicy,
                 CPCCardPhoneAdRenderPolicy cpcCardRdrPolicy,
                 CPICardPhoneAdRenderPolicy cpiCardRdrPolicy,
                 CPCStreamPhoneAdRenderPolicy cpcRdrPolicy,
                 CPIStreamPhoneAdRenderPolicy cpiRdrPolicy,
                 CPCExpandablePhoneAdRenderPolicy cpcEAdRdrPolicy,
                 CPIExpandablePhoneAdRenderPolicy cpiEAdRdrPolicy,
                 CPCExpandablePhoneAdRenderPolicy cpcAAdRdrPolicy,
                 CPIExpandablePhoneAdRenderPolicy cpiAAdRdrPolicy,
                 CPCFullPhoneAdRenderPolicy cpcFullAdRdrPolcy,
                 CPIFullPhoneAdRenderPolicy cpiFullAdRdrPolcy,
                 CPIAdInteractionPolicy cpiAdPolicy,
                 AdFeedbackPolicy fdbkPolicy,
                 CPCFullCardPhoneAdRenderPolicy cpcFullCardAdRdrPolcy,
                 CPIFullCardPhoneAdRenderPolicy cpiFullCardAdRdrPolcy,
                 AdSDKPolicy sdkPolicy,
                 CPCMPPExpandablePhoneAdRenderPolicy cpcMppEAdRdrPolicy,
                 CPIMPPExpandablePhoneAdRenderPolicy cpiMppEAdRdrPolicy) {
            ThemeName = themeName;
            AdUnitsPlacementPolicy = placementPolicy;
            SingleAdUnitPolicy = singleAdUnitPolicy;
            CarouselAdUnitPolicy = carouselAdUnitPolicy;
            CPCCardAdRenderPolicy = cpcCardRdrPolicy;
            CPICardAdRenderPolicy = cpiCardRdrPolicy;
            CPCAdRenderPolicy = cpcRdrPolicy;
            CPIAdRenderPolicy = cpiRdrPolicy;
            CPCExpandableAdRenderPolicy = cpcEAdRdrPolicy;
            CPIExpandableAdRenderPolicy = cpiEAdRdrPolicy;
            CPCAvatarExpandableAdRenderPolicy = cpcAAdRdrPolicy;
            CPIAvatarExpandableAdRenderPolicy = cpiAAdRdrPolicy;
            CPCMPPExpandableAdRenderPolicy = cpcMppEAdRdrPolicy;
            CPIMPPExpandableAdRenderPolicy = cpiMppEAdRdrPolicy;
            CPCFullAdRenderPolicy = cpcFullAdRdrPolcy;
            CPIFullAdRenderPolicy = cpiFullAdRdrPolcy;
            CPIAdInteractionPolicy = cpiAdPolicy;
            AdFeedbackPolicy = fdbkPolicy;
            CPCFullCardAdRenderPolicy = cpcFullCardAdRdrPolcy;
            CPIFullCardAdRenderPolicy = cpiFullCardAdRdrPolcy;
            SDKPolicy = sdkPolicy;
        }
    }

    /**
     * Resolved bundles keyed by theme key, which is "default" when no theme was given. load reads
     * and writes it while holding the class lock. Nothing in this class removes entries, so each
     * theme is built once and later config changes do not reach a theme that is already cached.
     */
    public static final Map<String, Policies> policiesCache = new HashMap<String, Policies>();

    /**
     * Reads one section of the domain named "ymad:3:" plus the theme, so load's override call
     * reads a domain such as "ymad:3:default:override". Returns null when that section is null;
     * otherwise returns the flattened map.
     */
    public static Map<String, Map<String, Object>> loadPolicyConfig(ConfigManager configManager, String theme,
                                                                     String section) {
        Map<String, Map<String, Object>> policy = new HashMap<String, Map<String, Object>>();
        JSONObject config = configManager.getDomainConfig("ymad:3:" + theme)
                .getJSONObject(section);

        // For the base section, this null return is what makes load fall back to the DEFAULT_
        // policies and leave the rest null.
        if (config == null) {
            return null;
        }

        try {
            // Flatten the policy heirarchy for easy lookup
            flattenPolicyConfig(policy, null, config);
        } catch (JSONException e) {
            // The exception stops flattening at the failing group. Groups that finished before it
            // stay in the returned map, but the properties gathered at the failing level and at
            // every enclosing level are lost, because each level only writes its properties after
            // its loop ends.
            e.printStackTrace();
        }

        return policy;
    }

    /**
     * Walks input recursively. A key starting with '_' is a nested group whose flattened key is
     * the parent key with the group name appended directly, with no separator; any other key is a
     * plain property stored under the current key. Example:
     * {"a":1,"_render":{"b":2,"_phone":{"c":3}}} with a null key yields {null:{a=1},
     * "_render":{b=2}, "_render_phone":{c=3}}, so top-level properties sit under the null key.
     */
    @SuppressWarnings("unchecked")
    public static void flattenPolicyConfig(Map<String, Map<String, Object>> output,
                                            String keyHierarchy, JSONObject input) throws JSONException {
        // Extract the property key/values for this level
        Map<String, Object> policyProps = new HashMap<String, Object>();
        // An empty object contributes nothing; returning early gives the same result as the
        // isEmpty check below.
        Iterator<String> keyIter = input.keys();
        if (!keyIter.hasNext()) {
            return;
        }

        while (keyIter.hasNext()) {
            String propertyNameOrGroup = keyIter.next();
            // The length check stops an empty key from failing in charAt, and such a key is kept
            // as a plain property. A '_' key whose value is not a JSON object makes getJSONObject
            // throw, and that exception propagates up to loadPolicyConfig.
            if (propertyNameOrGroup.length()>0 && propertyNameOrGroup.charAt(0) == '_') {
                // This is a policy group
                String nestedGroupKey = (keyHierarchy != null) ? keyHierarchy + propertyNameOrGroup
                        : propertyNameOrGroup;
                JSONObject nestedPolicy = input.getJSONObject(propertyNameOrGroup);
                // Nested groups are written to output before this level's own properties. Because
                // names are joined without a separator, a top-level "_a_b" and a "_b" inside "_a"
                // map to the same key, and whichever is put last replaces the other.
                flattenPolicyConfig(output, nestedGroupKey, nestedPolicy);
            } else {
                policyProps.put(propertyNameOrGroup, input.get(propertyNameOrGroup));
            }
        }

        // A group that holds only nested groups adds no entry of its own.
        if (!policyProps.isEmpty()) {
            output.put(keyHierarchy, policyProps);
        }
    }

    /**
     * Shorthand for the "default" theme. It shares a cache entry with load(manager, null) and
     * load(manager, "").
     */
    public synchronized static Policies load(AdManager manager) {
        return load(manager, "default");
    }

    /**
     * Synchronized on the class, so concurrent callers for an uncached theme wait while one caller
     * builds and caches the bundle, then get the cached instance. Repeat calls for a theme return
     * that same Policies object.
     */
    public synchronized static Policies load(AdManager manager, String theme) {
        String themeKey = (theme != null && theme.length()!=0) ? theme :
                "default";

        Policies cachedPolicy = (Policies) policiesCache.get(themeKey);
        if (cachedPolicy != null) {
            return cachedPolicy;
        }

        // ConfigManager is only reached on a cache miss.
        ConfigManager configManager = ConfigManager.getInstance(manager.getContext());

        // Load the base theme ad policies
        Map<String, Map<String, Object>> basePolicy = loadPolicyConfig(configManager, themeKey, "policy");

        // Load any override ad policies
        Map<String, Map<String, Object>> overridePolicy = loadPolicyConfig(configManager,
                themeKey + ":override",
                "policy");

        // Load the base theme's ad placement policy. If it's not present, fallback to using default settings.
        AdUnitPlacementPolicy adPlacementPolicy = DEFAULT_PLACEMENT_POLICY;
        // The override map is only consulted inside these base-present branches, so an override
        // section without a base section has no effect on any policy.
        if (basePolicy != null) {
            AdUnitPlacementPolicy.Builder adPlacementBuilder = new AdUnitPlacementPolicy.Builder().fill(basePolicy);

            // overridePolicy is null when the override domain has no "policy" section, and it is
            // passed to fill as is.
            AdUnitPlacementPolicy.Builder themeOverrideBuilder = new AdUnitPlacementPolicy.Builder().fill(overridePolicy);

            // Theme overrides overwrite base theme values
            adPlacementPolicy = adPlacementBuilder
                    .merge(themeOverrideBuilder)
                    .build();
        }

        // Load the base theme's ad interaction policy. If it's not present, fallback to using default settings.
        CPIAdInteractionPolicy adInteractionPolicy = DEFAULT_INTERACTION_POLICY;
        if (basePolicy != null) {
            CPIAdInteractionPolicy.Builder interactionPolicyBuilder = new CPIAdInteractionPolicy.Builder().fill(basePolicy);

            CPIAdInteractionPolicy.Builder themeOverrideBuilder =
                    new CPIAdInteractionPolicy.Builder().fill(overridePolicy);

            // Theme overrides overwrite base theme values
            adInteractionPolicy = interactionPolicyBuilder
                    .merge(themeOverrideBuilder)
                    .build();
        }

        // Load the ad responsive unit policy
        SingleAdUnitPolicy singleAdUnitPolicy = null;
        CarouselAdUnitPolicy carouselAdUnitPolicy = null;
        // The unit policies stay null without a base section, and the parser then hands those
        // nulls to every unit it creates.
        if (basePolicy != null) {
            SingleAdUnitPolicy.Builder singlePolicyBuilder = new SingleAdUnitPolicy.Builder().fill(basePolicy)
                    .merge(new SingleAdUnitPolicy.Builder().fill(overridePolicy));

            singleAdUnitPolicy = singlePolicyBuilder.build();

            CarouselAdUnitPolicy.Builder carouselPolicyBuilder = new CarouselAdUnitPolicy.Builder().fill(basePolicy)
                    .merge(new CarouselAdUnitPolicy.Builder().fill(overridePolicy));

            carouselAdUnitPolicy = carouselPolicyBuilder.build();
        }

        // Ad Render Policies /////////////////////////////////////////////
        CPCCardPhoneAdRenderPolicy adCPCCardRdrPolicy = null;
        CPICardPhoneAdRenderPolicy adCPICardRdrPolicy = null;
        CPCStreamPhoneAdRenderPolicy adCPCRdrPolicy = null;
        CPIStreamPhoneAdRenderPolicy adCPIRdrPolicy = null;
        CPCExpandablePhoneAdRenderPolicy adCPCEAdRdrPolicy = null;
        CPIExpandablePhoneAdRenderPolicy adCPIEAdRdrPolicy = null;
        // Despite its name, this variable, like adCPICardFullRdrPolicy, holds the avatar
        // expandable policy built from the avatar path list, and it fills the Avatar expandable
        // fields of Policies. The full-card policies are adCPCFullCardRdrPolicy and
        // adCPIFullCardRdrPolicy.
        CPCExpandablePhoneAdRenderPolicy adCPCFullCardAdRdrPolicy = null;
        CPIExpandablePhoneAdRenderPolicy adCPICardFullRdrPolicy = null;
        CPCMPPExpandablePhoneAdRenderPolicy adCPCMppEAdRdrPolicy = null;
        CPIMPPExpandablePhoneAdRenderPolicy adCPIMppEAdRdrPolicy = null;
        CPCFullPhoneAdRenderPolicy adCPCFullAdRdrPolicy = null;
        CPIFullPhoneAdRenderPolicy adCPIFullAdRdrPolicy = null;
        CPCFullCardPhoneAdRenderPolicy adCPCFullCardRdrPolicy = null;
        CPIFullCardPhoneAdRenderPolicy adCPIFullCardRdrPolicy = null;

        // Each render builder is filled twice with the app context, once from the base map and
        // once from the override map. The override builder is merged into the base one before
        // build.
        if (basePolicy != null) {
            adCPCCardRdrPolicy = new CPCCardPhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext()).merge(
                    new CPCCardPhoneAdRenderPolicy.Builder().fill(overridePolicy, manager.getContext())).build();

            adCPICardRdrPolicy = new CPICardPhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext()).merge(
                    new CPICardPhoneAdRenderPolicy.Builder().fill(overridePolicy, manager.getContext())).build();

            adCPCRdrPolicy = new CPCStreamPhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext()).merge(
                    new CPCStreamPhoneAdRenderPolicy.Builder().fill(overridePolicy, manager.getContext())).build();

            adCPIRdrPolicy = new CPIStreamPhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext()).merge(
                    new CPIStreamPhoneAdRenderPolicy.Builder().fill(overridePolicy, manager.getContext())).build();

            adCPCEAdRdrPolicy = new CPCExpandablePhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext()).merge(
                    new CPCExpandablePhoneAdRenderPolicy.Builder().fill(overridePolicy, manager.getContext())).build();

            adCPIEAdRdrPolicy = new CPIExpandablePhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext()).merge(
                    new CPIExpandablePhoneAdRenderPolicy.Builder().fill(overridePolicy, manager.getContext())).build();

            // Avatar Expandable specific ad policies
            List<String> paths = new ArrayList<String>();
            // These entries are flattened group keys of the kind flattenPolicyConfig produces. For
            // example, "_render_phone_avatar" arises from a "_render" group holding "_phone"
            // holding "_avatar", or from any nesting whose names join to the same string. The same
            // list goes to the base and override fills of both the CPC and CPI builders.
            paths.add("_render");

            // Set up a default avatar ad renderer
            paths.add("_render_phone");
            paths.add("_render_phone_avatar");
            paths.add("_render_phone_avatar_cpc");
            paths.add("_render_phone_avatar_cpi");

            // Uses the three-argument fill with the avatar paths, instead of the two-argument form
            // the other render builders use.
            adCPCFullCardAdRdrPolicy = new CPCExpandablePhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext(), paths).merge(
                    new CPCExpandablePhoneAdRenderPolicy.Builder().fill(overridePolicy, manager.getContext(), paths))
                    .build();

            adCPICardFullRdrPolicy = new CPIExpandablePhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext(), paths).merge(
                    new CPIExpandablePhoneAdRenderPolicy.Builder().fill(overridePolicy, manager.getContext(), paths))
                    .build();

            // Full Page
            adCPCFullAdRdrPolicy = new CPCFullPhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext()).merge(
                    new CPCFullPhoneAdRenderPolicy.Builder().fill(overridePolicy, manager.getContext())).build();

            adCPIFullAdRdrPolicy = new CPIFullPhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext()).merge(
                    new CPIFullPhoneAdRenderPolicy.Builder().fill(overridePolicy, manager.getContext())).build();

            // Full card
            adCPCFullCardRdrPolicy = new CPCFullCardPhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext()).merge(
                    new CPCFullCardPhoneAdRenderPolicy.Builder().fill(overridePolicy, manager.getContext())).build();

            adCPIFullCardRdrPolicy = new CPIFullCardPhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext()).merge(
                    new CPIFullCardPhoneAdRenderPolicy.Builder().fill(overridePolicy, manager.getContext())).build();

            // MPP Avatar Expandable specific ad policies
            paths = new ArrayList<String>();
            paths.add("_render");

            // Set up a default MPP avatar ad renderer
            paths.add("_render_phone");
            paths.add("_render_phone_mpp_avatar");
            paths.add("_render_phone_mpp_avatar_cpc");
            paths.add("_render_phone_mpp_avatar_cpi");

            adCPCMppEAdRdrPolicy = new CPCMPPExpandablePhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext(), paths)
                    .merge(new CPCMPPExpandablePhoneAdRenderPolicy.Builder().fill(overridePolicy,
                            manager.getContext(), paths)).build();

            adCPIMppEAdRdrPolicy = new CPIMPPExpandablePhoneAdRenderPolicy.Builder().fill(basePolicy,
                    manager.getContext(), paths)
                    .merge(new CPIMPPExpandablePhoneAdRenderPolicy.Builder().fill(overridePolicy,
                            manager.getContext(), paths)).build();
        }

        // Feedback falls back to the disabled default, so Policies.AdFeedbackPolicy is set even
        // when no config exists.
        AdFeedbackPolicy feedbackPolicy = DEFAULT_FEEDBACK_POLICY;
        if (basePolicy != null) {
            AdFeedbackPolicy.Builder feedbackPolicyBuilder = new AdFeedbackPolicy.Builder()
                    .fill(basePolicy, manager.getContext()).merge(new AdFeedbackPolicy.Builder()
                    .fill(overridePolicy, manager.getContext()));

            feedbackPolicy = feedbackPolicyBuilder.build();
        }

        // SDK policy
        AdSDKPolicy sdkPolicy = null;
        // The SDK policy has no DEFAULT_ constant, so it stays null without a base section, and
        // the parser then sets that null on each unit.
        if (basePolicy != null) {
            sdkPolicy = new AdSDKPolicy.Builder().fill(basePolicy, manager.getContext())
                    .merge(new AdSDKPolicy.Builder().fill(overridePolicy, manager.getContext()))
                    .build();
        }

        // The bundle is cached even when it is made only of defaults and nulls, so a theme whose
        // config appears later keeps this fallback bundle while the cache entry remains.
        Policies newPolicy = new Policies(themeKey, adPlacementPolicy,
                singleAdUnitPolicy, carouselAdUnitPolicy, adCPCCardRdrPolicy, adCPICardRdrPolicy, adCPCRdrPolicy,
                adCPIRdrPolicy, adCPCEAdRdrPolicy, adCPIEAdRdrPolicy, adCPCFullCardAdRdrPolicy,
                adCPICardFullRdrPolicy, adCPCFullAdRdrPolicy, adCPIFullAdRdrPolicy,
                adInteractionPolicy, feedbackPolicy, adCPCFullCardRdrPolicy, adCPIFullCardRdrPolicy,
                sdkPolicy, adCPCMppEAdRdrPolicy, adCPIMppEAdRdrPolicy);
        policiesCache.put(themeKey, newPolicy);
        return newPolicy;
    }
}
